/*
 * Checks the launcher screen: the direct children of its body, the font of each text, and that a
 * tap on Start or on the body starts GhostObserver with the enter animations.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadingActivityTest extends AppTestBase {

    @Test
    public void theLauncherShowsItsTitleTextsRadarsAndStartInTheAssetFont() {
        Activity loading = Host.launch();
        assertTrue(loading instanceof LoadingActivity);
        ViewGroup body = loading.findViewById(R.id.loading_layout_body);
        List<String> texts = new ArrayList<>();
        int radars = 0;
        // Only direct children are scanned. TextViews are collected in layout order, and
        // ImageViews are counted as radars, each needing a background.
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                texts.add(text.getText().toString());
                // Robolectric's shadow typeface reports the asset path it was made from as its
                // family name.
                assertEquals("fonts/Kingthings_Trypewriter_2.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
            } else if (child instanceof ImageView) {
                assertNotNull(child.getBackground());
                radars++;
            }
        }
        assertEquals(2, radars);
        // The order is checked too: the title, the five loading strings, then Start.
        assertEquals(Arrays.asList("GhostObserver",
                loading.getString(R.string.loading_text_1), loading.getString(R.string.loading_text_2),
                loading.getString(R.string.loading_text_3), loading.getString(R.string.loading_text_4),
                loading.getString(R.string.loading_text_5), "Start"), texts);
    }

    @Test
    public void tappingStartOrTheScreenOpensGhostObserverWithTheEnterAnimation() {
        Activity loading = Host.launch();
        // Both the tagged Start view and the body itself are tapped. getNextStartedActivity
        // consumes each intent, so every tap is checked against its own start.
        for (View tapped : new View[]{loading.findViewById(R.id.loading_layout_body).findViewWithTag("START_ACTIVITY"),
                loading.findViewById(R.id.loading_layout_body)}) {
            tapped.performClick();
            Intent started = shadowOf(loading).getNextStartedActivity();
            assertEquals(GhostObserver.class.getName(), started.getComponent().getClassName());
            assertEquals(R.anim.animation_enter_enter, shadowOf(loading).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.animation_enter_leave, shadowOf(loading).getPendingTransitionExitAnimationResourceId());
        }
    }
}
