/*
 * Fixed record of one unit with an int id plus category, cn, en and base strings, set only in the
 * constructor and read through accessors named like the fields. id has no accessor.
 */
package com.evbevan.calculator.entity;

public class UnitEntity 
{
	private int id;
	private String category;
	private String cn;
	private String en;
	private String base;
	
	public UnitEntity(int id,String category,String cn,String en,String base)
	{
		this.id=id;
		this.category=category;
		this.cn=cn;
		this.en=en;
		this.base=base;
	}
	
	public String category()
	{
		return category;
	}
	
	public String cn()
	{
		return cn;
	}
	
	public String en()
	{
		return en;
	}
	
	public String base()
	{
		return base;
	}
	
	
}
