package com.et.vt.ghostobserver.timer;

import android.content.Context;
import android.view.View;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.ghost.Ghost;
import com.et.vt.ghostobserver.help.XML;
import com.et.vt.inapp.Inapp;

import java.util.TimerTask;

/**
 * Repeating task, scheduled by TimerNewGhost every 333 ms, that refreshes the display for the
 * current ghost until its deathDate passes.
 */
public class TimerAnimate extends TimerTask {

	private GhostObserver activity = null;
	private final String tag;
	private boolean timerIsStop = false;

	public TimerAnimate(GhostObserver _activity){
		this.activity = _activity;
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void run() {
		// The task runs on the Timer thread, so all view work is posted to activity.handler
		// instead of being done here.
		activity.handler.post(new Runnable() {public void run() {
			//test si le fantome et encore en vie
			if(!timerIsStop && System.currentTimeMillis() >= activity.currentGhost.deathDate){
				// The delay before the next ghost falls between 2*GTG_POP_MIN and GTG_POP_MAX +
				// 2*GTG_POP_MIN. For example, MIN 1000 and MAX 3000 give 2000 to 5000 ms.
				long time_pop_ghost = (long) (Math.random() * activity.GTG_POP_MAX + 2.0 * activity.GTG_POP_MIN);

				//Réiniatlise l'affichage
				activity.imageview_right_arrow.setVisibility(View.GONE);
				activity.imageview_left_arrow.setVisibility(View.GONE);
				activity.relativelayout_spritInfo.setVisibility(View.GONE);
				activity.imageview_ghostPoint.setVisibility(View.GONE);
				activity.relativelayout_traduction.setVisibility(View.GONE);

				//Si TimerNewGhost n'as pas ete arrete on lance le nouveau ghost!
				if(!activity.timerIsCancel){
					// Scheduling on a cancelled Timer throws, so the next ghost is only queued
					// while timerIsCancel is false.
					activity.t.schedule(activity.timerNewGhost  = new TimerNewGhost(activity), time_pop_ghost);	
				}

				//Le fantome est mort!
				activity.ghostIsDead();

				//Il n'y a plus de fantome
				activity.ghostIsCreate = false;

				//Nous stoppons le Timer Animate
				TimerAnimate.this.cancel();
				// cancel() stops later runs but not this pass, nor passes already posted, so the
				// flag keeps the alive branch below from redrawing the dead ghost and those passes
				// from handling the death again.
				timerIsStop = true;

				//Nous donnons la priorite au message "Signal Perdu"
				if(!MyApplication.appIsHide){
					activity.managerSound.setPitch_Speed_Variance_Voice(70, 50, 1, "cmu_us_slt");
					activity.managerSound.setTextSpeakAndPlay(XML.getString("ghostobserver_voice_signal_lost"));
				}
			}
			if(!timerIsStop){
				//Le fantome et toujours en vie

				//Nous verifions si le fantome et visible ou pas
				if(activity.ghostIsVisible){
					//Nous affichons les informations du fantomes
					activity.imageview_right_arrow.setVisibility(View.GONE);
					activity.imageview_left_arrow.setVisibility(View.GONE);
					activity.relativelayout_spritInfo.setVisibility(View.VISIBLE);
					if(!Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF){
						activity.relativelayout_traduction.setVisibility(View.VISIBLE);
					}

					//Une legere variation de la frequence
					float amplification = (MyApplication.getCustomAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("frequency", 45)+10) / 100f;
					// Random walk of ±0.005 per tick, clamped to [0, amplification]. The default
					// preference 45 gives (45+10)/100 = 0.55 as the upper bound.
					activity.currentGhost.frequence = Math.max(0, Math.min(amplification, activity.currentGhost.frequence+Ghost.frand(-0.005, 0.005)));
					activity.textview_frequenceInfo.setText(XML.getString("ghostobserver_frequency")+" "+String.format("%.4f", activity.currentGhost.frequence));

				}else{
					//Le fantome n'est pas visible, on affiche la fleche du cote du fantome

					//ON verifie de quel coter nous devons afficher les fleches
					if(activity.ghostIsRight){
						activity.imageview_right_arrow.setVisibility(View.VISIBLE);
						activity.imageview_left_arrow.setVisibility(View.GONE);
					}else{
						activity.imageview_right_arrow.setVisibility(View.GONE);
						activity.imageview_left_arrow.setVisibility(View.VISIBLE);
					}
					activity.relativelayout_spritInfo.setVisibility(View.GONE);
					activity.relativelayout_traduction.setVisibility(View.GONE);
				}
			}	   	  
		}});
	}
}
