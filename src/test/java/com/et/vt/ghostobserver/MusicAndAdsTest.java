/*
 * Checks that the two static players of MyApplication switch with the screens, that the ad banners
 * of both screens start loading, and that the alert closes on its button.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.help.Alert;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicAndAdsTest extends AppTestBase {

    @Test
    public void eachScreenPlaysItsTrackAndPausesItWhenItPauses() {
        Activity loading = Host.launch();
        // Both players are private static fields, read by reflection, so these checks follow the
        // application's own instances.
        MediaPlayer ambiance = ReflectionHelpers.getStaticField(MyApplication.class, "mediaPlayerAmbiance");
        MediaPlayer melody = ReflectionHelpers.getStaticField(MyApplication.class, "mediaPlayerGhostMelody");
        assertTrue(ambiance.isPlaying());
        assertFalse(melody.isPlaying());

        loading.findViewById(R.id.loading_layout_body).performClick();
        GhostObserver g = Host.grantPermissions(Host.next(loading, a -> { }), a -> { });
        assertFalse(ambiance.isPlaying());
        assertTrue(melody.isPlaying());

        // Moving to ShareActivity pauses GhostObserver, so the melody pauses and the ambiance
        // plays again.
        takePicture(g);
        assertFalse(melody.isPlaying());
        assertTrue(ambiance.isPlaying());
    }

    @Test
    public void bothBannersGetAnAdRequestAndTheAlertClosesOnItsButton() {
        GhostObserver g = ghostObserver(a -> { });
        assertTrue(((AdView) g.findViewById(R.id.ad_view_main_banner)).isLoading());
        Activity share = takePicture(g);
        assertTrue(((AdView) share.findViewById(R.id.ad_view_share_banner)).isLoading());

        // The alert is built directly on ShareActivity. A click on its valid text view must
        // dismiss it.
        Alert alert = new Alert(share, "title", "message");
        alert.show();
        alert.findViewById(R.id.textview_dialog_alert_valid).performClick();
        assertFalse(alert.isShowing());
    }
}
