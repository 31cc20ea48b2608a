/*
 * Pairs a category id with its name.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one goods category.
 */
public class SingleCat {

	/**
	 * The id is a double, so a category read as 12 is held as 12.0 and needs an (int) cast
	 * wherever an int is required.
	 */
	private double cat_id;

	private String cat_name;

	public double getCat_id() {
		return cat_id;
	}

	public void setCat_id(double cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

}
