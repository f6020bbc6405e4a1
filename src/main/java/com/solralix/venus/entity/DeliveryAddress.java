/*
 * Serializable record of one delivery address: the receiver's name and phone, the province, city
 * and county, the street detail, the joined area text and a default flag. Every field is set and
 * read through unchecked setters and getters.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * 配送地址. addressArea is the joined province, city and county text kept by the local table.
 */
public class DeliveryAddress implements Serializable {

	/**
	 * Fixed so that stored serialized addresses keep deserializing; changing it breaks them.
	 */
	private static final long serialVersionUID = 3183950846204410452L;

	private String addressId;
	private String name;
	private String telNum;
	private String province;
	private String city;
	private String county;
	private String addressDetail;
	/**
	 * Stored on its own: setting province, city or county does not rebuild it, so callers must
	 * keep the two in step.
	 */
	private String addressArea;
	/**
	 * Read through isDefault() and written through setDefault(), following the usual boolean bean
	 * naming.
	 */
	private boolean isDefault;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getAddressArea() {
		return addressArea;
	}

	public void setAddressArea(String addressArea) {
		this.addressArea = addressArea;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
