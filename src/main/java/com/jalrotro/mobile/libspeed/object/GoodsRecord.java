/*
 * Holds one entry of a payment's goods_record array: product names, quantity, tools id and single
 * fee, each kept as the string found in the JSON. CommParser builds it with the no-arg constructor
 * and sets only the keys present, so the rest stay null.
 */
package com.jalrotro.mobile.libspeed.object;

public class GoodsRecord {
	private String PRODUCT_NAMES;
	private String PRODUCT_NUM;
	private String TOOLS_ID;
	private String SIGLE_FEE;
	public GoodsRecord(){
		
	}
	public GoodsRecord(String pRODUCT_NAMES, String pRODUCT_NUM, String tOOLS_ID,
			String sIGLE_FEE) {
		super();
		PRODUCT_NAMES = pRODUCT_NAMES;
		PRODUCT_NUM = pRODUCT_NUM;
		TOOLS_ID = tOOLS_ID;
		SIGLE_FEE = sIGLE_FEE;
	}
	public String getPRODUCT_NAMES() {
		return PRODUCT_NAMES;
	}
	public void setPRODUCT_NAMES(String pRODUCT_NAMES) {
		PRODUCT_NAMES = pRODUCT_NAMES;
	}
	public String getPRODUCT_NUM() {
		return PRODUCT_NUM;
	}
	public void setPRODUCT_NUM(String pRODUCT_NUM) {
		PRODUCT_NUM = pRODUCT_NUM;
	}
	public String getTOOLS_ID() {
		return TOOLS_ID;
	}
	public void setTOOLS_ID(String tOOLS_ID) {
		TOOLS_ID = tOOLS_ID;
	}
	public String getSIGLE_FEE() {
		return SIGLE_FEE;
	}
	public void setSIGLE_FEE(String sIGLE_FEE) {
		SIGLE_FEE = sIGLE_FEE;
	}
	
}
