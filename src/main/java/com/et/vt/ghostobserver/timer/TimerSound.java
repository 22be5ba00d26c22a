/*
 * Puts the random pause into the speech loop. On the handler, it schedules the next TimerPlayTexte
 * unless timerIsCancel is set, which ends the loop.
 */
package com.et.vt.ghostobserver.timer;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.ghost.Ghost;

import java.util.TimerTask;

public class TimerSound extends TimerTask {
	private GhostObserver activity = null;
	private final String tag;

	public TimerSound(GhostObserver _activity){
		activity = _activity;
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void run() {
		activity.handler.post(new Runnable() {
			public void run() {
				if(!activity.timerIsCancel){
					// The delay comes from Ghost.frand with the two bounds and is cast to whole
					// milliseconds.
					activity.t.schedule(activity.timerPlayTexte = new TimerPlayTexte(activity), (long) Ghost.frand(activity.GT_SOUND_INT_MIN, activity.GT_SOUND_INT_MAX));
				}
			}
		});
	}
}
