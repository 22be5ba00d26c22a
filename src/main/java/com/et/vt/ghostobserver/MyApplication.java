/*
 * Sets up process-wide state once at startup and exposes it through static members that the
 * activities read. onCreate reads the stored in-app flag, loads the two native libraries,
 * configures the shared image loader, then creates two looping media players; every later static
 * call depends on onCreate having run first. Activities report themselves through
 * setCurrentActivity, which forwards to the shared Inapp object, and drive the sound with
 * playMusic and pauseMusic.
 */
package com.et.vt.ghostobserver;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.et.vt.ghostobserver.activity.DefaultActivity;
import com.et.vt.ghostobserver.activity.LoadingActivity;
import com.et.vt.ghostobserver.activity.ShareActivity;
import com.et.vt.inapp.Inapp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;

public class MyApplication extends Application {
	
	private static Context context;
	public static boolean appIsHide = false;
	public static Timer timer;

	private static DefaultActivity activity;
	public static MyApplication app;
	
	public static Inapp inapp;
	
	private static MediaPlayer mediaPlayerGhostMelody;
	private static MediaPlayer mediaPlayerAmbiance;

	@Override
	public void onCreate() {
		super.onCreate();
		Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = this.getApplicationContext().getSharedPreferences("Inapp", 0).getBoolean("ghostdetector_traduction_ghost", false);
		//Load all module Opencv
		String libPath = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // Libraries are loaded from the lib folder beside the files directory; if a file cannot be
        // loaded, System.load throws and startup stops.
        System.load(libPath + "/../lib/libopencv_java.so");
        
		//Load lib
		System.load(libPath + "/../lib/libGhostObserver.so");
		
		//UNIVERSAL IMAGE LOADER SETUP
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		
        // Assigned before the media players below, which are created from this context.
        context = getApplicationContext();   
        inapp = new Inapp();
        
        mediaPlayerGhostMelody = MediaPlayer.create(context, R.raw.ghost_melody);
		mediaPlayerGhostMelody.setLooping(true);
		//50%
		mediaPlayerGhostMelody.setVolume(0.5F, 0.5F);
		
		mediaPlayerAmbiance = MediaPlayer.create(context, R.raw.ambiance_menu);
		mediaPlayerAmbiance.setLooping(true);
		//max
		mediaPlayerAmbiance.setVolume(1.0F, 1.0F);
        
        app = this;
	}
	
	public static void setCurrentActivity(final DefaultActivity _activity) {
		
		inapp.setCurrentActivity(_activity);
		activity = _activity;	
	}
	
	public static Context getCustomAppContext() {
		return context;
	}
	
	/**
	 * Loading and share screens get the ambience track, and every other screen gets the ghost
	 * melody. Both players loop, so start resumes where pause left off.
	 */
	public static void playMusic(final DefaultActivity defaultActivity){
		//activitys loading
		if(defaultActivity instanceof LoadingActivity || defaultActivity instanceof ShareActivity){
			mediaPlayerAmbiance.start();
		}else{
			mediaPlayerGhostMelody.start();
		}
	}
	
	public static void pauseMusic(){
		if(mediaPlayerGhostMelody.isPlaying()){
			mediaPlayerGhostMelody.pause();
		}
		
		if(mediaPlayerAmbiance.isPlaying()){
			mediaPlayerAmbiance.pause();
		}
	}

}
