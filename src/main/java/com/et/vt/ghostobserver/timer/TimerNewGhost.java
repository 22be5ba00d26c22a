/*
 * Starts one ghost cycle. On the handler, it builds a new Ghost and copies its dates, angle,
 * distance and type into the activity. It then marks the ghost as created and hides the arrows and
 * info panel. Next it starts a TimerAnimate that repeats every 333 ms. When that task sees the
 * ghost's death date pass, it schedules another TimerNewGhost, so the two tasks alternate. The
 * age, type and frequency labels are filled before the "signal acquired" voice plays.
 */
package com.et.vt.ghostobserver.timer;

import android.content.Context;
import android.view.View;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.ghost.Ghost;
import com.et.vt.ghostobserver.help.XML;

import java.util.TimerTask;

public class TimerNewGhost extends TimerTask {

	private GhostObserver activity = null;
	private final String tag;

	public TimerNewGhost(GhostObserver _activity){
		this.activity = _activity;
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void run() {
		activity.handler.post(new Runnable() {
			public void run() {
				activity.currentGhost = new Ghost();
				activity.setBornDate(activity.currentGhost.bornDate);
				activity.setDeathDate(activity.currentGhost.deathDate);
				activity.setAngleGhost(activity.currentGhost.angle);
				activity.setDistanceGhost(activity.currentGhost.dist);
				activity.setTypeGhost(activity.currentGhost.genre, activity.currentGhost.numero);

				// The activity's ghostIsCreate() runs before the flag is set to true.
				activity.ghostIsCreate();
				activity.ghostIsCreate = true;

				activity.imageview_ghostPoint.setVisibility(View.VISIBLE);

				activity.imageview_right_arrow.setVisibility(View.GONE);
				activity.imageview_left_arrow.setVisibility(View.GONE);
				activity.relativelayout_spritInfo.setVisibility(View.GONE);

				if(!activity.timerIsCancel){
					// The delay is 0 and the period is 333 ms. No animation starts once the
					// activity has set timerIsCancel.
					activity.t.schedule(activity.timerAnimate = new TimerAnimate(activity), 0, 333);
				}

				activity.textview_Age.setText(XML.getString("ghostobserver_age")+" "+activity.currentGhost.age);
				activity.textview_Type.setText(XML.getString("text_ghost_"+activity.currentGhost.typeToString));

				// With the default setting of 45 the cap is (45+10)/100 = 0.55. The frequency
				// moves by at most 0.005 and stays within 0 to 0.55, the same rule TimerAnimate
				// applies on each tick.
				float amplification = (MyApplication.getCustomAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("frequency", 45)+10) / 100f;
				activity.currentGhost.frequence = Math.max(0, Math.min(amplification, activity.currentGhost.frequence+Ghost.frand(-0.005, 0.005)));
				activity.textview_frequenceInfo.setText(XML.getString("ghostobserver_frequency")+" "+String.format("%.4f", activity.currentGhost.frequence));

				if(!MyApplication.appIsHide){
					activity.managerSound.setPitch_Speed_Variance_Voice(70, 50, 1, "cmu_us_awb");
					activity.managerSound.setTextSpeakAndPlay(XML.getString("ghostobserver_voice_signal_acquired"));
				}
			}
		});
	}
}
