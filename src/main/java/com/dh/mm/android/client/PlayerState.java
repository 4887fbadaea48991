package com.dh.mm.android.client;

/** State of a player, talker or download. */
public enum PlayerState {
	Waitting, Playing, Pause, Stop, Error
}
