/*
 * Plain holder for the result object of a payment response, filled by CommParser.getPaymentItem.
 * Each field except LISTGOODS is a string taken from the JSON, and any field whose key was missing
 * stays null.
 */
package com.jalrotro.mobile.libspeed.object;

import java.util.ArrayList;

public class PaymentItem {
	private String PAYMENT_ID;
	private String USER_ID;
	private String TOTAL_FEE;
	private String TYPE;
	private String IMSI;
	private String SP_NAME;
	private String USER_NUM;
	/**
	 * Holds the same value that CommParser also stores in CommPackage.TIME1_VALUE.
	 */
	private String TIME1;
	/**
	 * Raw state code; CommParser.getErrorState turns it into display text.
	 */
	private String STATE;
	private String PRIVATE_INFO;
	private String CONFIRM_URL;
	/**
	 * Null when the response had no goods_record array or one of its elements was not an object;
	 * empty when the array was empty.
	 */
	private ArrayList<GoodsRecord> LISTGOODS;
	/**
	 * Filled from the response key spelled speeed_id.
	 */
	private String SPEED_ID;
	public String getIMSI() {
		return IMSI;
	}
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}
	public String getSPEED_ID() {
		return SPEED_ID;
	}
	public void setSPEED_ID(String sPEED_ID) {
		SPEED_ID = sPEED_ID;
	}
	public String getTIME1() {
		return TIME1;
	}
	public void setTIME1(String tIME1) {
		TIME1 = tIME1;
	}
	public String getCONFIRM_URL() {
		return CONFIRM_URL;
	}
	public void setCONFIRM_URL(String cONFIRM_URL) {
		CONFIRM_URL = cONFIRM_URL;
	}
	public String getPAYMENT_ID() {
		return PAYMENT_ID;
	}
	public void setPAYMENT_ID(String pAYMENT_ID) {
		PAYMENT_ID = pAYMENT_ID;
	}
	public String getTOTAL_FEE() {
		return TOTAL_FEE;
	}
	public void setTOTAL_FEE(String tOTAL_FEE) {
		TOTAL_FEE = tOTAL_FEE;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public ArrayList<GoodsRecord> getLISTGOODS() {
		return LISTGOODS;
	}
	public void setLISTGOODS(ArrayList<GoodsRecord> lISTGOODS) {
		LISTGOODS = lISTGOODS;
	}
	public String getPRIVATE_INFO() {
		return PRIVATE_INFO;
	}
	public void setPRIVATE_INFO(String pRIVATE_INFO) {
		PRIVATE_INFO = pRIVATE_INFO;
	}
	public String getSP_NAME() {
		return SP_NAME;
	}
	public void setSP_NAME(String sP_NAME) {
		SP_NAME = sP_NAME;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public String getUSER_NUM() {
		return USER_NUM;
	}
	public void setUSER_NUM(String uSER_NUM) {
		USER_NUM = uSER_NUM;
	}
	
}
