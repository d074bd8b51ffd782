/*
 * Mutable slice value filled through setters. Path and region can be written but have no getters
 * in this class, so nothing reads them back from here, and they stay null until a drawing pass
 * sets them.
 */
package com.evbevan.calculator.holograph;

import android.graphics.Path;
import android.graphics.Region;

/**
 * PieGraph 的一块：颜色、数值、标题，以及绘制时记下的路径和区域。
 */
public class PieSlice {
	private int color;
	private float value;
	private String title;
	private Path path;
	private Region region;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
