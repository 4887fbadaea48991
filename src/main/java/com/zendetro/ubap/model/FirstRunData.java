package com.zendetro.ubap.model;

/** The app's first start on a device: the device, when and where. */
public class FirstRunData extends BaseData {
	private String manufacturer;
	private String model;
	private String osVersion;
	private String carrierCode;
	private long regTime;

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}
}
