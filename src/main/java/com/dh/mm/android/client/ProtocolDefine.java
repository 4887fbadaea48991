/*
 * Converts between Time fields and epoch seconds in the default time zone, and compares or
 * subtracts Time values field by field; both players use getAV_Time to turn SDK positions into
 * Time.
 */
package com.dh.mm.android.client;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class ProtocolDefine
{
	public static final int HEADER_SIZE = 32;
	
	public static long getSeconds(Time time) 
	{
		Calendar cal = new GregorianCalendar(TimeZone.getDefault());
		// Calendar months are zero-based, hence nMonth-1. set leaves the current millisecond in
		// place, and the division by 1000 drops it.
		cal.set(time.nYear, time.nMonth-1, time.nDay,time.nHour,time.nMinute,time.nSecond);
		return cal.getTime().getTime() /1000;
	}
	
	/**
	 * Inverse of getSeconds in the default zone: 0 seconds in UTC gives 1970-01-01 00:00:00, with
	 * the month made one-based and the last field 0.
	 */
	public static Time getAV_Time(long nSeconds)
	{
		Calendar time = Calendar.getInstance();
		long mill = nSeconds*1000;
		time.setTimeInMillis(mill);
		return new Time(time.get(Calendar.YEAR), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), 0);	 
	}
	
	/**
	 * On a tie t2 is returned, in timeMin as well.
	 */
	public static Time timeMax(Time t1, Time t2)
	{
		if(timeCmp(t1, t2) <= 0)
			return t2;
		return t1;
	}
	
	public static Time timeMin(Time t1, Time t2)
	{
		if(timeCmp(t1, t2) >= 0)
			return t2;
		return t1;
	}
	
	/**
	 * Compares year, month, day, hour, minute and second in that order, returning 1 or -1 at the
	 * first difference and 0 if all six match.
	 */
	public static int timeCmp(Time t1, Time t2)
	{
		if(t1.nYear != t2.nYear)
		{
			if(t1.nYear > t2.nYear)
				return 1;
			else
				return -1;
		}
		
		if(t1.nMonth != t2.nMonth)
		{
			if(t1.nMonth > t2.nMonth)
				return 1;
			else
				return -1;
		}
		
		if(t1.nDay != t2.nDay)
		{
			if(t1.nDay > t2.nDay)
				return 1;
			else
				return -1;
		}
		
		if(t1.nHour != t2.nHour)
		{
			if(t1.nHour > t2.nHour)
				return 1;
			else
				return -1;
		}
		
		if(t1.nMinute != t2.nMinute)
		{
			if(t1.nMinute > t2.nMinute)
				return 1;
			else
				return -1;
		}
		
		if(t1.nSecond != t2.nSecond)
		{
			if(t1.nSecond > t2.nSecond)
				return 1;
			else
				return -1;
		}
		
		return 0;
	}
	
	/**
	 * Returns t1 minus t2 in whole local seconds, so 12:00:30 minus 12:00:00 on the same day gives
	 * 30. Gaps beyond about 68 years overflow the int cast.
	 */
	public static int getDifSeconds(Time t1, Time t2)
	{
		// Date expects years since 1900 and zero-based months
		Date d1 = new Date(t1.nYear - 1900, t1.nMonth - 1, t1.nDay, t1.nHour, t1.nMinute, t1.nSecond);
		Date d2 = new Date(t2.nYear - 1900, t2.nMonth - 1, t2.nDay, t2.nHour, t2.nMinute, t2.nSecond);
		return (int)((d1.getTime() - d2.getTime()) / 1000);
	
	}
}
