/*
 * Carries the cart reply: a status code, a message and the cart as one CartGoods.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the user's cart.
 */
public class CarListInfo {

	private double code;

	private String msg;

	/**
	 * Null until setCart_goods runs, so reading its lines needs a null check first.
	 */
	private CartGoods cart_goods;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public CartGoods getCart_goods() {
		return cart_goods;
	}

	public void setCart_goods(CartGoods cart_goods) {
		this.cart_goods = cart_goods;
	}

}
