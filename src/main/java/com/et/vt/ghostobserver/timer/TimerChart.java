/*
 * Every tick, this task moves each bar of the activity's histogram randomly up or down by 0.5 and
 * redraws the graph. The update is posted to the activity's handler, so the Timer thread only
 * queues it. The series is then rebuilt from the updated category.
 */
package com.et.vt.ghostobserver.timer;

import android.content.Context;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.activity.GhostObserver;

import java.util.TimerTask;

public class TimerChart extends TimerTask{
	private GhostObserver activity = null;
	private final String tag;

	public TimerChart(GhostObserver _activity){
		activity = _activity;
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void run() {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				// With the default setting of 45 the ceiling is (45+10)/10 = 5.5, so each bar
				// walks in steps of 0.5 and stays between 0 and 5.5.
				float amplification = (MyApplication.getCustomAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("amplification", 45)+10) / 10f;
				for(int i=0; i< activity.cat_ghostObserverGraph.getItemCount();++i){
					double val = activity.cat_ghostObserverGraph.getValue(i);
					if(Math.random()>0.5){
						val = Math.min(amplification, val+0.5);	
					}else{
						val = Math.max(0, val-0.5);	
					}
					activity.cat_ghostObserverGraph.set(i, "GhostObserver", val);
				}
				// The series is emptied and then refilled from the updated category.
				activity.seriesGhostObserverGraph.clear();
				activity.seriesGhostObserverGraph.addSeries(activity.cat_ghostObserverGraph.toXYSeries());
				activity.graphHistogrammeTop.repaint();
			}
		});

	}
}
