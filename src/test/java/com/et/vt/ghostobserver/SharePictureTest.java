/*
 * Checks that the capture button saves the next preview frame as a JPEG under GhostObserver/share
 * on external storage, and that ShareActivity shows the picture and offers it in a chooser as
 * image/jpeg with the share text. Without a picture, share starts nothing, and back leaves with
 * the leave animations.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.activity.ShareActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class SharePictureTest extends AppTestBase {

    @Test
    public void theCaptureButtonSavesTheNextFrameAsJpegAndShareActivityShowsAndSharesIt() throws Exception {
        GhostObserver g = ghostObserver(a -> { });
        Host.openCamera(g);
        // The tap only arms the capture, so it must come before the frame that is saved.
        g.findViewById(R.id.framelayout_body).findViewWithTag("TakePicture").performClick();
        Host.frame(g, Host.nv21("scene.png"));
        // peek leaves the intent queued, so Host.next can still start ShareActivity from it.
        Intent opened = shadowOf(g).peekNextStartedActivity();
        File picture = new File(opened.getStringExtra("pathPicture"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "GhostObserver/share"), picture.getParentFile());
        byte[] jpeg = Files.readAllBytes(picture.toPath());
        // Every JPEG starts with the bytes 0xFF 0xD8, its start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        ShareActivity share = Host.next(g, a -> { });
        ImageView shown = share.findViewById(R.id.activity_share_imageView_picture);
        // The picture reaches the ImageView later, so the view is polled for up to 5 s.
        runUntil(() -> shown.getDrawable() != null);
        share.findViewById(R.id.relativelayout_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the checks below read that
        // inner intent.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", sent.getType());
        assertEquals(Uri.fromFile(picture), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(share.getString(R.string.share_popup_message), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAPictureShareDoesNothingAndBackLeavesWithTheLeaveAnimation() {
        Host.launch();
        // launch first makes the application and its sensors. ShareActivity is then started with
        // no pathPicture extra.
        Activity share = Host.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class), a -> { });
        share.findViewById(R.id.relativelayout_share).performClick();
        // With no picture, the share tap must start nothing.
        assertNull(shadowOf(share).getNextStartedActivity());

        share.onBackPressed();
        assertTrue(share.isFinishing());
        assertEquals(R.anim.animation_leave_enter, shadowOf(share).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.animation_leave_leave, shadowOf(share).getPendingTransitionExitAnimationResourceId());
    }
}
