package com.zendetro.ubap.model;

/** An uncaught exception: the device it happened on, its class (errorMessage), reason and stack. */
public class CrashData extends BaseData {
	private long occuredTime;
	private String carrierCode;
	private String manufacturer;
	private String model;
	private String networkType;
	private String osVersion;
	private String errorMessage;
	private String reason;
	private String stack;

	public void setOccuredTime(long occuredTime) {
		this.occuredTime = occuredTime;
	}

	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setErrorMessgae(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
