package com.evbevan.calculator.wiget;

/**
 * 代码组装adapter
 * 
 * @param <T>
 *            数据类型
 */
public class ArrayWheelAdapterDw<T> implements WheelAdapterDw {
	/** 默认字体长度 */
	public static final int DEFAULT_LENGTH = -1;

	/** 数据集 */
	private T items[];
	/** 字体长度 */
	private int length;

	/**
	 * 构造函数
	 * 
	 * @param items
	 *            数据集
	 * @param length
	 *            字符串最大长度
	 */
	public ArrayWheelAdapterDw(T items[], int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * 构造函数
	 * 
	 * @param items
	 *            项目
	 */
	public ArrayWheelAdapterDw(T items[]) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing. A null element also gives null,
		// because its failed toString call is caught.
		if (index >= 0 && index < items.length) {
			try {
				return items[index].toString();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		// This stays DEFAULT_LENGTH (-1) when the single-argument constructor was used.
		return length;
	}
}
