package com.et.vt.ghostobserver.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of every screen: each one registers a receiver, and closeAllActivities broadcasts to all
 * of them, so every open activity of the app finishes.
 */
public class AppBaseActivity extends Activity {

    public static final String FINISH_ALL_ACTIVITIES_ACTION = "com.et.vt.ghostobserver.FINISH_ALL_ACTIVITIES";

    private final BroadcastReceiver baseActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected void registerBaseActivityReceiver() {
        registerReceiver(baseActivityReceiver, new IntentFilter(FINISH_ALL_ACTIVITIES_ACTION));
    }

    protected void unRegisterBaseActivityReceiver() {
        unregisterReceiver(baseActivityReceiver);
    }

    protected void closeAllActivities() {
        sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTION).setPackage(getPackageName()));
    }
}
