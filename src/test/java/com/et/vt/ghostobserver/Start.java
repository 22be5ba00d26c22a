/*
 * Launches the app, taps through to GhostObserver, then loops on real time and steers toward the
 * arrows, printing timestamped lines. Each pass aims the phone at the current heading, feeds it
 * the same frame and lets it work. It then reports any finished sound loads and prints the screen
 * state only when that state changes. main lets the class run as a plain program while JUnitCore
 * still applies the Robolectric runner.
 */
package com.et.vt.ghostobserver;

import android.view.View;
import android.widget.TextView;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.activity.LoadingActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start (mvn -q test-compile exec:exec): Robolectric hosts the app and Host does the phone's
 * part. It starts the launcher activity, taps Start, grants what GhostObserver asks, gives it a
 * camera and sensors, and for RUN_MS then turns the phone the way the arrows point, printing what
 * the screen shows and each sentence spoken.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    /**
     * Length of the loop in wall-clock milliseconds. The number of passes therefore depends on how
     * fast each pass runs, not on simulated time.
     */
    static final long RUN_MS = 45000;
    /**
     * Set when run starts; print measures elapsed seconds from it.
     */
    private long started;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 1 on any failure, so a shell script can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        started = System.currentTimeMillis();
        Host.install();
        LoadingActivity loading = (LoadingActivity) Host.launch();
        View start = loading.findViewById(R.id.loading_layout_body).findViewWithTag("START_ACTIVITY");
        print("LoadingActivity shows \"" + ((TextView) start).getText() + "\": tapped");
        start.performClick();
        GhostObserver ghostObserver = Host.grantPermissions(Host.next(loading, a -> { }), a -> { });
        print("GhostObserver runs, camera and storage granted");
        Host.openCamera(ghostObserver);
        // The frame is converted once and reused on every pass, so only the heading changes
        // between passes.
        byte[] frame = Host.nv21("scene.png");
        double heading = 0;
        String shown = "";
        long end = System.currentTimeMillis() + RUN_MS;
        while (System.currentTimeMillis() < end) {
            Host.face(heading, 0);
            Host.frame(ghostObserver, frame);
            Host.run(100);
            GhostObserver g = ghostObserver;
            // Runs once per sound load that has finished, pairing the file and its byte size with
            // the text ManagerSound last spoke.
            Host.completeSoundLoads(g, wav -> print("spoken \"" + g.managerSound.textSpeak + "\": " + wav + " (" + wav.length() + " bytes)"));
            String screen = screen(g);
            // Prints only on a change, so a run of "arrow right" states prints once.
            if (!screen.equals(shown)) {
                String frequency = screen.startsWith("ghost") ? ", " + g.textview_frequenceInfo.getText() : "";
                print(screen + frequency + " (heading " + (int) heading + ")");
                shown = screen;
            }
            // Steers 10 degrees toward whichever arrow shows, with right taking precedence. For
            // example, three passes with the right arrow move the heading from 0 to 30. The
            // heading is never wrapped, so it can pass 360 or go negative.
            if (g.imageview_right_arrow.getVisibility() == View.VISIBLE) {
                heading += 10;
            } else if (g.imageview_left_arrow.getVisibility() == View.VISIBLE) {
                heading -= 10;
            }
        }
        Host.tearDown();
    }

    /**
     * The ghost panel is checked before the arrows, so a ghost in view wins even if an arrow also
     * shows.
     */
    private static String screen(GhostObserver g) {
        if (g.relativelayout_spritInfo.getVisibility() == View.VISIBLE) {
            return "ghost in view: " + g.textview_Type.getText() + ", " + g.textview_Age.getText();
        } else if (g.imageview_right_arrow.getVisibility() == View.VISIBLE) {
            return "arrow right";
        } else if (g.imageview_left_arrow.getVisibility() == View.VISIBLE) {
            return "arrow left";
        }
        return "no ghost";
    }

    private void print(String line) {
        // Elapsed seconds with one decimal in a five-wide field; 1234 ms prints as "  1.2 s  ...".
        System.out.printf("%5.1f s  %s%n", (System.currentTimeMillis() - started) / 1000.0, line);
    }
}
