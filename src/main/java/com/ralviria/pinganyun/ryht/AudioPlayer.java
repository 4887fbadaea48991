package com.ralviria.pinganyun.ryht;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the camera's PCM (8 kHz, 16-bit, mono) from a CustomBuffer on a thread of its own. */
public class AudioPlayer {
	private final CustomBuffer buffer;
	private volatile boolean playing;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public void AudioPlayStart() {
		if (playing) {
			return;
		}
		playing = true;
		new Thread() {
			@Override
			public void run() {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1600) * 2, AudioTrack.MODE_STREAM);
				track.play();
				while (playing) {
					CustomBufferData data = buffer.RemoveData();
					if (data == null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							break;
						}
					} else {
						track.write(data.data, 0, data.head.length);
					}
				}
				track.stop();
				track.release();
			}
		}.start();
	}

	public void AudioPlayStop() {
		playing = false;
	}
}
