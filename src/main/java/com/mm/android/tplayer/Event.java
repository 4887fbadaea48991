package com.mm.android.tplayer;

/**
 * 一个线程置位、另一个线程等待的事件：等待方在事件对象上 synchronized 后 wait，置位方 setEvent 后 notify，
 * 醒来后以 bSet 判断是否真的等到了。
 */
public class Event {
	public volatile boolean bSet;

	public Event(boolean bInitState) {
		bSet = bInitState;
	}

	public void setEvent() {
		bSet = true;
	}

	public void resetEvent() {
		bSet = false;
	}
}
