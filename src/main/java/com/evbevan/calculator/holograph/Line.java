/*
 * Holds a color and an ordered list of points for one polyline. Points keep the order they were
 * added in, and getPoints returns the live list, so anything added through that list changes the
 * line too.
 */
package com.evbevan.calculator.holograph;

import java.util.ArrayList;
import java.util.List;

/**
 * LineGraph 的一条折线：颜色和按顺序排列的数据点，数据点默认画出。
 */
public class Line {
	private final List<LinePoint> points = new ArrayList<LinePoint>();
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public List<LinePoint> getPoints() {
		return points;
	}

	public LinePoint getPoint(int index) {
		return points.get(index);
	}

	public int getSize() {
		return points.size();
	}

	/** 数据点总是画出 */
	public boolean isShowingPoints() {
		return true;
	}
}
