/*
 * Describes one spec: an int type, a name and a list of SpecValue entries. It is Serializable, but
 * serializing a non-empty list also requires SpecValue to be serializable.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Spec implements Serializable {

	private int attr_type;

	private String spec_name;

	private ArrayList<SpecValue> specValues;

	public int getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(int attr_type) {
		this.attr_type = attr_type;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public ArrayList<SpecValue> getSpecValues() {
		return specValues;
	}

	/**
	 * Keeps the caller's list reference. null is accepted and prints as "null" in toString.
	 */
	public void setSpecValues(ArrayList<SpecValue> specValues) {
		this.specValues = specValues;
	}

	@Override
	public String toString() {
		return "Spec [attr_type=" + attr_type + ", spec_name=" + spec_name
				+ ", specValues=" + specValues + "]";
	}

}
