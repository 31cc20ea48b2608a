package com.melrerex.ldlc.entity;

/**
 * Holds one delivery time slot and its validity ("1.0" when valid).
 */
public class TimeInfo {

	private String time;

	/**
	 * A string, so "1" and "1.0" are different values under equals.
	 */
	private String value;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
