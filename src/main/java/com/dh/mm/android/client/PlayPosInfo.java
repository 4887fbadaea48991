/*
 * Holds the start, end and current times that onPlayPosition hands to listeners.
 */
package com.dh.mm.android.client;

public class PlayPosInfo
{	
	public Time		startTime;
	public Time		endTime;
	public Time		currentTime;
}
