/*
 * Carries the category reply: a status code, a message and the categories as SingleCat objects.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the goods categories.
 */
public class Kinds {

	private double code;

	/**
	 * Named message here, where most replies in this package use msg.
	 */
	private String message;

	private ArrayList<SingleCat> cat_list;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<SingleCat> getCat_list() {
		return cat_list;
	}

	public void setCat_list(ArrayList<SingleCat> cat_list) {
		this.cat_list = cat_list;
	}

}
