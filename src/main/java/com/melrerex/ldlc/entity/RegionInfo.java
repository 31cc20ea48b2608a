/*
 * Holds a region and its parent as four texts. The ids are Strings here, unlike the int ids of
 * ProvinceInfo, so compare them with equals rather than ==.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one region found by name, with its parent region.
 */
public class RegionInfo {

	private String parentId;

	private String parent_region_name;

	private String regionId;

	private String regionName;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParent_region_name(String parent_region_name) {
		this.parent_region_name = parent_region_name;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

}
