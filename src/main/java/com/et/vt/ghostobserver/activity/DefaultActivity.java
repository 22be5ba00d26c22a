/*
 * Base screen for the app's activities, holding per-screen flags and wiring shared lifecycle
 * behaviour. The broadcast receiver is registered in onCreate and released in onDestroy, so each
 * subclass must call through to both. onResume makes the screen current in MyApplication and
 * starts its music; onPause pauses all music, so only the visible screen plays. Back handling is
 * decided by two flags, and empty callbacks let subclasses react to clicks and in-app purchase
 * results.
 */
package com.et.vt.ghostobserver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.R;

import java.util.ArrayList;

public class DefaultActivity extends AppBaseActivity implements View.OnClickListener {

    public String _action;
    public String _back;
    public String _nextActivity;
    public String _titlePage;
    public String _helpPage;
    public String _typeDate;
    public String _pageName;
    //Si cette valeur et à true alors on ferme toutes les activityes en cas de back
    public boolean finishApplicationWhenBack = false;
    /**
     * Si la valeur est a fause alor aucune action au menu back
     */
    public boolean _autorisationBack = true;

    //Button
    public boolean _btnFolder = false;
    public boolean _btnHelp = false;
    public boolean _btnHome = false;

    public boolean _exportMail = false;
    public boolean _isTutorial = false;
    public boolean _orientationIsLandscape = false;
    public boolean _parametrage = false;
    public boolean _specialAction = false;

    public boolean _show_texte_info = false;
    public String _texte_info = "";

    public boolean firstGhost = true;

    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.registerBaseActivityReceiver();

    }

    /**
     * Get all children view
     *
     * @param v the root view
     * @return the views found under v
     */
    public ArrayList<View> getAllChildren(View v) {

        // A leaf view returns a one-element list holding itself; a group recurses into each child.
        if (v instanceof ViewGroup) {
            ArrayList<View> result = new ArrayList<View>();
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                result.add(v);
                result.addAll(getAllChildren(child));
            }
            return result;
        } else {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
    }

    /**
     * override onBackpressed
     */
    @Override
    public void onBackPressed() {

        // Closing everything takes priority. _autorisationBack is only consulted when
        // finishApplicationWhenBack is false, and when it is false the press is ignored.
        if (finishApplicationWhenBack) {
            closeAllActivities();
        } else {
            if (_autorisationBack) {

                super.onBackPressed();

                overridePendingTransition(R.anim.animation_leave_enter, R.anim.animation_leave_leave);
            }
        }
    }

    /**
     * Empty here; subclasses override the click and purchase callbacks they need.
     */
    public void onClick(View view) {
    }

    public void onQueryInventoryFinishedListener() {

    }

    public void onQueryInventoryFinishedListenerRestauration() {

    }

    public void onQueryFailure() {

    }

    public void buyInapp() {
    }

    public void onPurchaseFinishedListener(boolean inappAlreadyBuy, boolean inappBuyOk) {

    }

    public void restaurationVersion() {
    }

    /**
     * Pausing both players here lets the next screen's onResume start a single track, so two
     * tracks never run together.
     */
    protected void onPause() {

        //Pause de music
        MyApplication.pauseMusic();

        super.onPause();
    }

    protected void onResume() {

        // Registered before playMusic so the in-app helper tracks the screen that is about to
        // show.
        MyApplication.setCurrentActivity(this);

        //Lance le son
        MyApplication.playMusic(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        this.unRegisterBaseActivityReceiver();
    }
}
