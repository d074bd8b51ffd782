package com.evbevan.calculator.adapter;

/**
 * Adapter contract for a grid whose items are dragged by position.
 */
public interface DragGridBaseAdapter {
    /**
     * 重排数据
     * @param oldPosition
     * @param newPosition
     */
	public void reorderItems(int oldPosition, int newPosition);
    /**
     * 设置某个item隐藏
     * @param hidePosition
     */
	public void setHideItem(int hidePosition);
}
