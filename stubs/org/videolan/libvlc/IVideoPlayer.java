/* Stand-in for libvlc's IVideoPlayer (VLC for Android): told the size of the picture once there is video. */
package org.videolan.libvlc;

public interface IVideoPlayer {
	void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
