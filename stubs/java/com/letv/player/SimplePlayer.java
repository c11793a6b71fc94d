/*
 * Stand-in for the LeTV cloud player SDK's video player, which can't be had here. It decodes and
 * shows nothing; it only keeps the player's state: playing or not, and a position in milliseconds
 * that runs on the uptime clock while it plays, from the point start/seekTo gave it.
 */
package com.letv.player;

import android.os.SystemClock;

public class SimplePlayer {

	private boolean playing;
	private boolean released;
	/** Position when the clock last stopped or was set. */
	private long position;
	/** Uptime when playing started, valid while playing. */
	private long startedAt;

	public synchronized void start() {
		if (released || playing) {
			return;
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
	}

	public synchronized void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
		}
	}

	/** Stops and goes back to the beginning. */
	public synchronized void stop() {
		playing = false;
		position = 0;
	}

	public synchronized void seekTo(long msec) {
		position = Math.max(msec, 0);
		if (playing) {
			startedAt = SystemClock.uptimeMillis();
		}
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized long getCurrentPosition() {
		if (playing) {
			return position + (SystemClock.uptimeMillis() - startedAt);
		}
		return position;
	}

	/** The player can't be started again after this. */
	public synchronized void release() {
		stop();
		released = true;
	}
}
