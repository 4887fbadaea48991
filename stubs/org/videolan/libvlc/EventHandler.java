/*
 * Stand-in for libvlc's EventHandler (VLC for Android): hands each player event to the handlers
 * added, as a message whose data holds the event's code under "event" (and any value under "data").
 * The codes are libvlc's own event types; 0x114 tells that a recording's file is written.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
	public static final int MediaPlayerBuffering = 0x103;
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerPaused = 0x105;
	public static final int MediaPlayerStopped = 0x106;
	public static final int MediaPlayerEndReached = 0x109;
	public static final int MediaPlayerEncounteredError = 0x10a;
	public static final int MediaPlayerTimeChanged = 0x10b;
	public static final int MediaPlayerPositionChanged = 0x10c;
	public static final int MediaPlayerVout = 0x112;
	public static final int MediaPlayerRecordingFinished = 0x114;

	private static final EventHandler instance = new EventHandler();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventHandler getInstance() {
		return instance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public synchronized void callback(int event, Bundle b) {
		b.putInt("event", event);
		for (Handler h : handlers) {
			Message msg = Message.obtain();
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
}
