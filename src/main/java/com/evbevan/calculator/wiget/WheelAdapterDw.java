package com.evbevan.calculator.wiget;

/**
 * Supplies the count, maximum length and text of the items a WheelViewDw displays.
 */
public interface WheelAdapterDw {
	/**
	 * 获取控件的item总数
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 获取item的最大长度
	 * @return the items maximum length
	 */
	int getMaximumLength();
	
	/**
	 * 获取一个指定的条目
	 * @param index the item index
	 * @return the item
	 */
	String getItem(int index);
}
