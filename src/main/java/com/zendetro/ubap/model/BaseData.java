package com.zendetro.ubap.model;

/**
 * What every record names: the device (uuid), the app (key and version) and its channel; a run's
 * records also where it is (from the city lookup).
 */
public class BaseData {
	private String uuid;
	private String appKey;
	private String appVersion;
	private String channelNo;
	private String city;
	private String province;
	private String country;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
