/*
 * Robolectric tests of the GhostObserver screen, driven entirely through Host: each test reaches
 * the screen from the launcher, directly or through AppTestBase's helpers, then feeds sensor
 * readings from Host.face and NV21 preview frames from Host.frame, and runs the loopers for real
 * time. The checks read the resulting state: arrows, the info panel, the bitmap shown, timers and
 * spoken text. Tests that need a ghost use withGhost, which applies QUICK before the activity is
 * created, so a ghost exists within runUntil's 5 s. Every synthetic frame is 320 by 240 NV21, so
 * it holds 320 * 240 * 3 / 2 = 115200 bytes.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.manager.ManagerSound;
import com.et.vt.ghostobserver.timer.TimerNewGhost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class GhostObserverTest extends AppTestBase {

    /**
     * The first instance only requests permissions and leaves its timers unset. Granting makes it
     * start a new instance and finish itself, and only that second instance has the three timers.
     */
    @Test
    public void withoutPermissionsItAsksAndWaitsThenGrantingRestartsItWithItsTimers() {
        Activity loading = Host.launch();
        loading.findViewById(R.id.loading_layout_body).performClick();
        GhostObserver asking = Host.next(loading, a -> { });
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(asking.timerIsCancel);
        assertNull(asking.timerNewGhost);
        assertNull(asking.timerSound);
        assertNull(asking.timerChart);

        // grantPermissions answers each pending request and follows each started activity with
        // Host.next, so running is the instance reached after the last grant, not asking.
        GhostObserver running = Host.grantPermissions(asking, a -> { });
        assertNotSame(asking, running);
        assertTrue(asking.isFinishing());
        assertFalse(running.timerIsCancel);
        assertNotNull(running.timerNewGhost);
        assertNotNull(running.timerSound);
        assertNotNull(running.timerChart);
    }

    @Test
    public void denyingLeavesItIdle() {
        Activity loading = Host.launch();
        loading.findViewById(R.id.loading_layout_body).performClick();
        GhostObserver asking = Host.next(loading, a -> { });
        String[] camera = {Manifest.permission.CAMERA};
        // The result is delivered by hand with a denial, without any grant to the application, so
        // nothing the activity checks afterwards finds the camera allowed.
        asking.onRequestPermissionsResult(0x64, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(asking.isFinishing());
        // Draining every queued intent makes a restart anywhere in the queue fail, not only the
        // last one started.
        for (Intent started; (started = shadowOf(asking).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // the permission dialogs, not a restart
        }
        assertNull(asking.timerNewGhost);
    }

    @Test
    public void aFrameFacingTheGhostComesBackWithTheGhostDrawnIn() throws Exception {
        GhostObserver g = withGhost();
        byte[] scene = Host.nv21("scene.png");
        // Facing 180 degrees away from the ghost gives a reference frame of the same scene without
        // it.
        Host.face(bearing(g) + 180, 0);
        Host.frame(g, scene);
        int[] without = shownFrame(g);
        Host.run(1600); // the ghost fades in
        Host.face(bearing(g), 0);
        Host.frame(g, scene);
        int[] with = shownFrame(g);
        // Before the count below, the frame shown must be the 240-wide, 320-high portrait image,
        // so both arrays index the same pixels.
        assertEquals(240 * 320, with.length); // rotated to portrait
        int brighter = 0;
        for (int i = 0; i < with.length; i++) {
            // A pixel counts only if it is more than 10 grey levels brighter than in the
            // reference, which ignores small differences between the two frames.
            brighter += with[i] > without[i] + 10 ? 1 : 0;
        }
        // The smallest template (clone_girl_8, a thin triangle) at the farthest distance covers
        // about 180 pixels.
        assertTrue("pixels brightened by the ghost: " + brighter, brighter > 120);
        assertTrue(g.ghostIsVisible);
        // The info panel shows some time after the ghost is first seen, so it is polled rather
        // than checked at once.
        runUntil(() -> g.relativelayout_spritInfo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, g.imageview_left_arrow.getVisibility());
    }

    @Test
    public void theHeadingFromTheSensorsPutsTheArrowOnTheGhostsSide() {
        GhostObserver g = withGhost();
        byte[] scene = new byte[320 * 240 * 3 / 2];
        // Turning 60 degrees past the bearing puts the ghost to the left of the view, and 60
        // degrees the other way puts it to the right. Exactly one arrow must show each time.
        Host.face(bearing(g) + 60, 0);
        Host.frame(g, scene);
        assertFalse(g.ghostIsVisible);
        runUntil(() -> g.imageview_left_arrow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, g.imageview_right_arrow.getVisibility());

        Host.face(bearing(g) - 60, 0);
        Host.frame(g, scene);
        runUntil(() -> g.imageview_right_arrow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, g.imageview_left_arrow.getVisibility());
    }

    @Test
    public void raisingThePhoneMovesTheGhostDownTheFrame() {
        GhostObserver g = withGhost();
        Host.run(1600);
        byte[] dark = new byte[320 * 240 * 3 / 2];
        Host.face(bearing(g), 0);
        Host.frame(g, dark);
        // The frame is all zeros, so the weight in rowOfGhost comes from what the ghost adds to
        // it.
        double level = rowOfGhost(shownFrame(g));
        Host.face(bearing(g), 15);
        Host.frame(g, dark);
        double raised = rowOfGhost(shownFrame(g));
        // Raising the camera by 15 degrees must move the ghost's weighted row more than 10 rows
        // lower on the screen.
        assertTrue(level + " then " + raised, raised > level + 10);
    }

    /**
     * Intensity-weighted mean row of a 240-wide portrait frame: i / 240 is the row of pixel i, so
     * a single lit pixel at index 2400 gives 10. The weight check makes sure something was drawn
     * and avoids dividing by zero.
     */
    private static double rowOfGhost(int[] grey) {
        double sum = 0, weight = 0;
        for (int i = 0; i < grey.length; i++) {
            sum += grey[i] * (i / 240);
            weight += grey[i];
        }
        assertTrue(weight > 0);
        return sum / weight;
    }

    @Test
    public void atItsDeathTheGhostIsHiddenSignalLostIsSpokenAndTheNextIsQueued() {
        GhostObserver g = withGhost();
        Host.face(bearing(g), 0);
        Host.frame(g, new byte[320 * 240 * 3 / 2]);
        runUntil(() -> g.relativelayout_spritInfo.getVisibility() == View.VISIBLE);
        assertTrue(g.textview_Type.getText().length() > 0);
        TimerNewGhost first = g.timerNewGhost;
        g.GTG_POP_MIN = 60000; // the next ghost comes well after the test
        List<String> said = new ArrayList<>();
        // The subclass records each text passed to setTextSpeakAndPlay and still plays it, so the
        // test sees how many times each phrase was asked for.
        g.managerSound = new ManagerSound() {
            @Override
            public void setTextSpeakAndPlay(String text) {
                said.add(text);
                super.setTextSpeakAndPlay(text);
            }
        };

        // Setting deathDate to now makes the ghost due to die on the next animation tick.
        g.currentGhost.deathDate = System.currentTimeMillis();
        g.timerAnimate.run(); // two ticks queued behind a busy main thread
        g.timerAnimate.run();
        runUntil(() -> !g.ghostIsCreate);
        // Exactly one "signal lost" after two ticks shows the death is handled once.
        assertEquals(1, Collections.frequency(said, "signal lost"));
        assertEquals(View.GONE, g.relativelayout_spritInfo.getVisibility());
        assertEquals(View.GONE, g.imageview_ghostPoint.getVisibility());
        assertEquals(View.GONE, g.relativelayout_traduction.getVisibility());
        assertEquals("signal lost", g.managerSound.textSpeak);
        // A different TimerNewGhost instance shows that a new one was scheduled for the next
        // ghost.
        assertNotSame(first, g.timerNewGhost);
        // A frame after the death must not draw the ghost.
        Host.frame(g, new byte[320 * 240 * 3 / 2]);
        assertFalse(g.ghostIsVisible);
    }

    @Test
    public void theRadarSweepsItsNeedleSwingsAndItsHistogramMoves() {
        GhostObserver g = ghostObserver(a -> { });
        View sweep = (View) g.imageview_radar_needle;
        assertTrue(sweep.getAnimation() instanceof RotateAnimation);
        GraphicalView histogram = Host.find(g.framelayout_body, GraphicalView.class);
        assertNotNull(histogram);

        Set<Float> angles = new HashSet<>();
        Set<Double> totals = new HashSet<>();
        // Sampling every 50 ms over 1.5 s gives about 30 readings. The needle must take more than
        // three distinct angles and the bar total at least two values, and every bar must stay
        // between 0 and 5.5.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Host.run(50);
            angles.add(g.imageview_needle.getRotation());
            double total = 0;
            for (int i = 0; i < g.cat_ghostObserverGraph.getItemCount(); i++) {
                double bar = g.cat_ghostObserverGraph.getValue(i);
                assertTrue(bar >= 0 && bar <= 5.5);
                total += bar;
            }
            totals.add(total);
        }
        assertTrue(angles.size() > 3);
        assertTrue(totals.size() > 1);
        // The category series and the multiple-series dataset must hold the same value at index 3,
        // with no tolerance.
        assertEquals(g.cat_ghostObserverGraph.getValue(3), g.seriesGhostObserverGraph.getSeriesAt(0).getY(3), 0);

        g.recreate(); // as on a rotation: the destroyed one's timers stop with it
        Host.run(100);
        assertTrue(g.isDestroyed());
        // After the recreate, the destroyed instance's needle must keep the same angle over a
        // further 500 ms of running.
        float angle = g.imageview_needle.getRotation();
        Host.run(500);
        assertEquals(angle, g.imageview_needle.getRotation(), 0);
    }

    @Test
    public void backClosesEveryActivity() {
        Activity loading = Host.launch();
        loading.findViewById(R.id.loading_layout_body).performClick();
        GhostObserver g = Host.grantPermissions(Host.next(loading, a -> { }), a -> { });
        g.onBackPressed();
        // idle runs the loopers so work queued by the back press completes before the checks. The
        // launcher, stopped beneath, must finish as well.
        Host.idle();
        assertTrue(g.isFinishing());
        assertTrue(loading.isFinishing());
    }
}
