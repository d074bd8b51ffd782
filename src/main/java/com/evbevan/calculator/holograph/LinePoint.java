/*
 * Mutable point whose radius and fill style come from constant getters. The caller sets x, y and
 * color, while path and region stay null until a drawing pass stores them, so a hit test made
 * before the first draw sees null.
 */
package com.evbevan.calculator.holograph;

import android.graphics.Path;
import android.graphics.Region;

/**
 * 折线上的一个点。颜色 0 表示用默认灰色；点画成半径 6 像素的实心圆。
 * path / region 由 LineGraph 绘制时写入，用来判断点击。
 */
public class LinePoint {
	private double x;
	private double y;
	private int color;
	private Path path;
	private Region region;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getR() {
		return 6;
	}

	public boolean getHollow() {
		return false;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
