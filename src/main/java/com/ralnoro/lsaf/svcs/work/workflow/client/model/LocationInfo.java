/*
 * Holds the position (x, y) and size (width, height) of a diagram element as doubles, and
 * BPMNBaseElement keeps a list of these. All four start at 0 and are stored without checks, so
 * negative or zero sizes pass through.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import java.io.Serializable;

/**
 * The position and size of an element in the diagram of a process definition.
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;
	private double width;
	private double height;

	public LocationInfo() {
	}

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

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
