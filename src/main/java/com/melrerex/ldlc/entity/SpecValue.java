/*
 * One choice of a spec: an int id, a label, a numeric price and a price text.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds one choice of a spec with its id, label and price.
 */
public class SpecValue implements Serializable {

	private int id;

	private String label;

	/**
	 * price and format_prive are set separately, so setPrice(5.0) leaves format_prive as it was.
	 * Because the class is Serializable, a SpecValue can go into an Intent extra with all four
	 * fields.
	 */
	private double price;

	private String format_prive;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getFormat_prive() {
		return format_prive;
	}

	public void setFormat_prive(String format_prive) {
		this.format_prive = format_prive;
	}

}
