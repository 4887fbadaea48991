package org.MediaPlayer.PlayM4;

import java.nio.ByteBuffer;

/** Stand-in (PlayM4 decoder, see Player): the callbacks the app hands to a port. */
public class PlayerCallBack {
	public interface PlayerPlayEndCB {
		void onPlayEnd(int port);
	}

	public interface PlayerDisplayCB {
		void onDisplay(int port, ByteBuffer data, int size, int width, int height, int stamp, int type, int reserved);
	}
}
