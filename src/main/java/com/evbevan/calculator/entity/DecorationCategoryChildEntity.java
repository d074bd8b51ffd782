/*
 * Holds a child category's row. equals and hashCode use the name alone and ignore id, key and
 * userAdd, so a collection treats same-named children under different parents as one.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table decoration_category_children: a child category under the parent with the same
 * key. userAdd 1 marks a child the user added, which may be edited and deleted.
 * Two children are equal when their names are: the DAO renames and deletes children, and the
 * bills filed under them, by name across all keys, so a name may exist only once.
 */
public class DecorationCategoryChildEntity {
	/**
	 * Stays -1 until the four-argument constructor sets it.
	 */
	private int id = -1;
	private int key;
	private int userAdd;
	private String name;

	public DecorationCategoryChildEntity(int key, int userAdd, String name) {
		this.key = key;
		this.userAdd = userAdd;
		this.name = name;
	}

	public DecorationCategoryChildEntity(int id, int key, int userAdd, String name) {
		this(key, userAdd, name);
		this.id = id;
	}

	public int getKey() {
		return key;
	}

	public int getUserAdd() {
		return userAdd;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renaming changes equality and hash, so a child held in a hash set must be removed before
	 * setName and added back after.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DecorationCategoryChildEntity)) {
			return false;
		}
		String other = ((DecorationCategoryChildEntity) o).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
