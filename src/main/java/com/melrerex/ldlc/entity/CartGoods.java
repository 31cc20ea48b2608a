/*
 * Groups the cart lines, each a SingleCarMSg, with one Total for the whole cart.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the cart: its lines and its total.
 */
public class CartGoods {

	/**
	 * Null, not empty, until setCarMSgs runs.
	 */
	private ArrayList<SingleCarMSg> carMSgs;

	private Total total;

	public ArrayList<SingleCarMSg> getCarMSgs() {
		return carMSgs;
	}

	public void setCarMSgs(ArrayList<SingleCarMSg> carMSgs) {
		this.carMSgs = carMSgs;
	}

	public Total getTotal() {
		return total;
	}

	public void setTotal(Total total) {
		this.total = total;
	}

}
