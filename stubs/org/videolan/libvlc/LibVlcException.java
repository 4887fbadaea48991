/* Stand-in for libvlc's LibVlcException (VLC for Android). */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
	private static final long serialVersionUID = 1L;
}
