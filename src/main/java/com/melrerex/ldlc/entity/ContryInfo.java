/*
 * Pairs one country id with its name.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one country of the region lists.
 */
public class ContryInfo {

	/**
	 * An int, 0 until setContry_id runs; CommitInfo.country has the same type.
	 */
	private int contry_id;

	private String contry_name;

	public int getContry_id() {
		return contry_id;
	}

	public void setContry_id(int contry_id) {
		this.contry_id = contry_id;
	}

	public String getContry_name() {
		return contry_name;
	}

	public void setContry_name(String contry_name) {
		this.contry_name = contry_name;
	}

}
