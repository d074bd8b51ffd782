/*
 * Holds an icon int and two int tags, gid and iid; the only constructor sets all three.
 */
package com.evbevan.calculator.entity;

public class JzInfo {
	//icon：图标资源
	private int icon;	
	private int gid=0;   //  全部/按分类
	private	int iid=0;	//  图标类型  收入/支出

	//构造方法
	public JzInfo(int _icon,int _gid,int _iid){
		icon=_icon;
		gid=_gid;
		iid=_iid;
	}
	/**
	 * Returns icon despite its name; setName writes icon too.
	 */
	public int getName() {
		return icon;
	}

	public int getGid() {
		return gid;
	}
	public int getIid() {
		return iid;
	}

	public void setName(int icon) {
		this.icon = icon;
	}
}
