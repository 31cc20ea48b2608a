/*
 * Pairs one district id with its name.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one district of the region lists.
 */
public class DistrictInfo {

	/**
	 * An int, 0 until setDistrict_id runs; CommitInfo.district has the same type.
	 */
	private int district_id;

	private String district_name;

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

}
