package com.jalrotro.mobile.libspeed.object;

/**
 * A speed-up as the server reports it (CommParser.getSpeedingDuration): its id, level, duration
 * and volume cap.
 */
public class NetworkInfo {
	private String speeed_id;
	private int duration;
	private int level;
	private int max_volume;
	public String getSpeeed_id() {
		return speeed_id;
	}
	public void setSpeeed_id(String speeed_id) {
		this.speeed_id = speeed_id;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getMax_volume() {
		return max_volume;
	}
	public void setMax_volume(int max_volume) {
		this.max_volume = max_volume;
	}

}
