/*
 * Holds one receiver address: the receiver, street address, two phone numbers, and the country,
 * province, city and district both as names and as int ids. Names and ids are set separately, so
 * nothing here keeps a name matching its id. Because it is Serializable, it can also be passed in
 * an Intent extra.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds one receiver address; Gson writes it to AddrMsg.json with the field names as keys.
 */
public class UserAddrMsg implements Serializable {

	/**
	 * An unset address_id reads as 0.
	 */
	private int address_id;

	private String consignee;

	private String address;

	private String tel;

	private String mobile;

	/**
	 * Example: setProvince_id(5) leaves province_name unchanged, so callers set both.
	 */
	private String country_name;

	private String province_name;

	private String city_name;

	private String district_name;

	/**
	 * The accessors for this id are spelled getContry_id and setContry_id, but the field is
	 * country_id. Gson reads fields, not accessors, so it still writes the key country_id.
	 */
	private int country_id;

	private int province_id;

	private int city_id;

	private int district_id;

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public int getContry_id() {
		return country_id;
	}

	public void setContry_id(int country_id) {
		this.country_id = country_id;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

}
