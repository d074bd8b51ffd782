/*
 * Carries a book's settings row. equals and hashCode use the name alone, so sets and list lookups
 * treat two books with one name as the same book, whatever their order, type or firstClick.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table bill_manager: a book (账本) with its name and type (Const.Bill_Life to
 * Const.Bill_Baby). Two books are equal when their names are: BillListManagerDao renames and
 * deletes rows by name, so a name may exist only once.
 */
public class BillListEntity {
	private int firstClick;
	private int order;
	private String name;
	private int type;

	public BillListEntity() {

	}

	public BillListEntity(int firstClick, int order, String name, int type) {
		this.firstClick = firstClick;
		this.order = order;
		this.name = name;
		this.type = type;
	}

	public int getFirstClick() {
		return firstClick;
	}

	public void setFirstClick(int firstClick) {
		this.firstClick = firstClick;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BillListEntity)) {
			return false;
		}
		String other = ((BillListEntity) o).name;
		// Null-safe: two nameless books are equal, but a nameless book and a named one are not.
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal names give equal hashes, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
