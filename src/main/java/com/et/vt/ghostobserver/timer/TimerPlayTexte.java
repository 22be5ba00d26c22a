/*
 * Runs one step of the speech loop. When a ghost exists and is visible, it gets the next word from
 * GhostSound, speaks it and shows it. It always schedules a TimerSound right away, which then
 * schedules another TimerPlayTexte after a random pause. The loop continues until timerIsCancel is
 * set.
 */
package com.et.vt.ghostobserver.timer;

import android.view.View;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.ghost.GhostSound;
import com.et.vt.inapp.Inapp;

import java.util.TimerTask;

public class TimerPlayTexte extends TimerTask {
	private GhostObserver activity = null;
	private final String tag;

	public TimerPlayTexte(GhostObserver _activity){
		activity = _activity;
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void run() {
		activity.handler.post(new Runnable() {
			public void run() {
				// Both flags must be true to play a word. Otherwise the step is skipped, but the
				// loop still continues below.
				if(activity.ghostIsVisible && activity.ghostIsCreate){
					//read the dictionary
					String[] currentWord = GhostSound.getNext(activity.currentGhost.isFriendly);

					//read the word
					if(!MyApplication.appIsHide){
						// Element 1 of the word is spoken and element 0 is the text shown.
						activity.managerSound.setPitch_Speed_Variance_Voice(0, 0, 7, "cmu_us_kal");
						activity.managerSound.setTextSpeakAndPlay(currentWord[1]);
					}
					//display the word
					activity.textview_traductionCurrentWord.setText(currentWord[0]);

					if(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF){
						if(!activity.timerIsCancel){
							//first pass shows the word, second pass hides it
							activity.t.schedule(new TimerTask() {
								// Each word gets its own counter, so the show and hide timings of
								// different words don't mix.
								int passage = 0;
								@Override
								public void run() {
									passage++;
									// The first pass comes after GT_TEXT_TIME_DISPLAY and the
									// second comes GT_TEXT_TIME_HIDE later.
									if(passage == 2){
										activity.handler.post(new Runnable() {
											public void run() {
												activity.textview_traductionCurrentWord.setVisibility(View.GONE);
											}
										});
										// Cancelling after the hide stops any further runs of this
										// task.
										this.cancel();
									}else if(passage==1){
										activity.handler.post(new Runnable() {
											public void run() {
												activity.textview_traductionCurrentWord.setVisibility(View.VISIBLE);
											}
										});
									}
								}}, activity.GT_TEXT_TIME_DISPLAY, activity.GT_TEXT_TIME_HIDE);
						}
					}
				}
				// This runs whether or not a word was played, so the loop doesn't stall while the
				// ghost is hidden.
				if(!activity.timerIsCancel){
					activity.t.schedule(activity.timerSound = new TimerSound(activity) , 0);
				}
			}
		});
	}
}
