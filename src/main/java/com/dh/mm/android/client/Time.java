package com.dh.mm.android.client;

import java.util.Date;

public class Time
{
	public int nYear;
	public int nMonth;
	public int nDay;
	public int nHour;
	public int nMinute;
	public int nSecond;
	public int nMillisecond;
	
	public Time(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond, int nMillisecond)
	{
		this.nYear = nYear;
		this.nMonth = nMonth;
		this.nDay = nDay;
		this.nHour = nHour;
		this.nMinute = nMinute;
		this.nSecond = nSecond;
		this.nMillisecond = nMillisecond;
	}
	
	/**
	 * Date's getYear counts from 1900 and getMonth starts at 0. Both are stored as the full year
	 * and a month starting at 1, and milliseconds are set to 0.
	 */
	public Time(Date d)
	{
		nYear = d.getYear() + 1900;
		nMonth = d.getMonth() + 1;
		nDay = d.getDate();
		nHour = d.getHours();
		nMinute = d.getMinutes();
		nSecond = d.getSeconds();
		nMillisecond = 0;
	}
	
	public Time()
	{
		
	}
	
	@Override
	public String toString()
	{
		// Fixed-width yyyyMMddHHmmss with no separators. nMillisecond is not printed.
		return String.format("%04d%02d%02d%02d%02d%02d", nYear, nMonth, nDay,nHour,nMinute,nSecond);
	}
}
