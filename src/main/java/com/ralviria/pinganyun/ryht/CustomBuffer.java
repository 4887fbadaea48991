package com.ralviria.pinganyun.ryht;

import java.util.LinkedList;

/** The queue of audio chunks between the camera library's callback thread and the AudioPlayer. */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		list.addLast(data);
	}

	/** The oldest chunk, or null when none is waiting. */
	public synchronized CustomBufferData RemoveData() {
		return list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized void ClearAll() {
		list.clear();
	}
}
