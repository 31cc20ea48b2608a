/*
 * Holds product attributes as eight name/value pairs of strings, except the warm pair, which keeps
 * its value as a String array. It is Serializable, so it can travel inside a serialized
 * SingleGoodsInfo, which has a Property field. Every member except toString is a plain getter or
 * setter. toString prints every pair, in an order that differs from the field order.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;
import java.util.Arrays;

public class Property implements Serializable {

	/**
	 * 甜
	 */
	private String sweet_name;

	/**
	 * Each *_name field is paired with the *_value field declared after it. Nothing links the two,
	 * so either can be set or left null on its own.
	 */
	private String sweet_value;

	/**
	 * 适合
	 */
	private String toWhose_name;

	private String toWhose_value;

	/**
	 * 口感
	 */
	private String tast_name;

	private String tast_value;

	/**
	 * 温度1
	 */
	private String warm_name;

	/**
	 * 温度2
	 */
	private String[] warm_value;

	private String pon_name;

	private String pon_value;

	/**
	 * 储藏
	 */
	private String keep_name;

	private String keep_value;

	/**
	 * 保质期
	 */
	private String forDay_name;

	private String forDay_value;

	/**
	 * 制造
	 */
	private String makeBy_name;

	private String makeBy_value;

	public String getWarm_name() {
		return warm_name;
	}

	public void setWarm_name(String warm_name) {
		this.warm_name = warm_name;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into the returned array changes this
	 * Property.
	 */
	public String[] getWarm_value() {
		return warm_value;
	}

	/**
	 * Keeps the caller's array. A null value is stored as is, and Arrays.toString prints it as
	 * "null" in toString.
	 */
	public void setWarm_value(String[] warm_value) {
		this.warm_value = warm_value;
	}

	public String getTast_name() {
		return tast_name;
	}

	public void setTast_name(String tast_name) {
		this.tast_name = tast_name;
	}

	public String getTast_value() {
		return tast_value;
	}

	public void setTast_value(String tast_value) {
		this.tast_value = tast_value;
	}

	public String getSweet_name() {
		return sweet_name;
	}

	public void setSweet_name(String sweet_name) {
		this.sweet_name = sweet_name;
	}

	public String getSweet_value() {
		return sweet_value;
	}

	public void setSweet_value(String sweet_value) {
		this.sweet_value = sweet_value;
	}

	public String getToWhose_name() {
		return toWhose_name;
	}

	public void setToWhose_name(String toWhose_name) {
		this.toWhose_name = toWhose_name;
	}

	public String getToWhose_value() {
		return toWhose_value;
	}

	public void setToWhose_value(String toWhose_value) {
		this.toWhose_value = toWhose_value;
	}

	public String getPon_name() {
		return pon_name;
	}

	public void setPon_name(String pon_name) {
		this.pon_name = pon_name;
	}

	public String getPon_value() {
		return pon_value;
	}

	public void setPon_value(String pon_value) {
		this.pon_value = pon_value;
	}

	public String getKeep_name() {
		return keep_name;
	}

	public void setKeep_name(String keep_name) {
		this.keep_name = keep_name;
	}

	public String getKeep_value() {
		return keep_value;
	}

	public void setKeep_value(String keep_value) {
		this.keep_value = keep_value;
	}

	public String getForDay_name() {
		return forDay_name;
	}

	public void setForDay_name(String forDay_name) {
		this.forDay_name = forDay_name;
	}

	public String getForDay_value() {
		return forDay_value;
	}

	public void setForDay_value(String forDay_value) {
		this.forDay_value = forDay_value;
	}

	public String getMakeBy_name() {
		return makeBy_name;
	}

	public void setMakeBy_name(String makeBy_name) {
		this.makeBy_name = makeBy_name;
	}

	public String getMakeBy_value() {
		return makeBy_value;
	}

	public void setMakeBy_value(String makeBy_value) {
		this.makeBy_value = makeBy_value;
	}

	@Override
	public String toString() {
		// Arrays.toString renders the array contents, for example [a, b]; plain concatenation
		// would print only the array's type and hash code.
		return "Property [warm_name=" + warm_name + ", warm_value="
				+ Arrays.toString(warm_value) + ", tast_name=" + tast_name
				+ ", tast_value=" + tast_value + ", sweet_name=" + sweet_name
				+ ", sweet_value=" + sweet_value + ", toWhose_name="
				+ toWhose_name + ", toWhose_value=" + toWhose_value
				+ ", pon_name=" + pon_name + ", pon_value=" + pon_value
				+ ", keep_name=" + keep_name + ", keep_value=" + keep_value
				+ ", forDay_name=" + forDay_name + ", forDay_value="
				+ forDay_value + ", makeBy_name=" + makeBy_name
				+ ", makeBy_value=" + makeBy_value + "]";
	}

}
