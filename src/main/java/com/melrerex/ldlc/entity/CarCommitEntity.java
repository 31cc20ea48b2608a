/*
 * Pairs a SingleGoodsInfo with an int count, a spec string and a price. The constructor sets all
 * four together; they can then be changed one at a time through the setters, or all at once
 * through copy.
 */
package com.melrerex.ldlc.entity;

public class CarCommitEntity {

	private SingleGoodsInfo singleGoodsInfo;

	private int nub;

	private String spec;

	private double price;

	public CarCommitEntity(SingleGoodsInfo singleGoodsInfo, int nub,
			String spec, double price) {
		this.singleGoodsInfo = singleGoodsInfo;
		this.nub = nub;
		this.spec = spec;
		this.price = price;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public SingleGoodsInfo getSingleGoodsInfo() {
		return singleGoodsInfo;
	}

	public void setSingleGoodsInfo(SingleGoodsInfo singleGoodsInfo) {
		this.singleGoodsInfo = singleGoodsInfo;
	}

	public int getNub() {
		return nub;
	}

	public void setNub(int nub) {
		this.nub = nub;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * Overwrites all four fields from another entity. The SingleGoodsInfo reference is shared, not
	 * duplicated, so edits to that goods object show in both entities. A null argument throws
	 * NullPointerException.
	 */
	public void copy(CarCommitEntity entity) {
		singleGoodsInfo = entity.getSingleGoodsInfo();
		nub = entity.getNub();
		spec = entity.getSpec();
		price = entity.getPrice();
	}

}
