package com.et.vt.ghostobserver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.inapp.util.IabHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests run the app as Start does, through Host; every test class has the same configuration. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A ghost at once, words every 300-400 ms. */
    protected static final Consumer<GhostObserver> QUICK = g -> {
        g.GTG_POP_MIN = 0;
        g.GTG_POP_MAX = 1;
        g.GT_SOUND_INT_MIN = 300;
        g.GT_SOUND_INT_MAX = 400;
    };

    @Before
    public void installApp() throws IOException {
        Host.install();
        IabHelper.acceptPurchasesForTest(false);
    }

    @After
    public void stopTimers() {
        Host.tearDown();
    }

    /** From the launcher, through Start and the permission dialogs, to the running GhostObserver. */
    protected static GhostObserver ghostObserver(Consumer<GhostObserver> before) {
        Activity loading = Host.launch();
        loading.findViewById(R.id.loading_layout_body).performClick();
        return Host.grantPermissions(Host.next(loading, before), before);
    }

    /** GhostObserver with its camera open and a ghost alive. */
    protected static GhostObserver withGhost() {
        return withGhost(QUICK);
    }

    protected static GhostObserver withGhost(Consumer<GhostObserver> before) {
        GhostObserver g = ghostObserver(before);
        Host.openCamera(g);
        runUntil(() -> g.ghostIsCreate);
        return g;
    }

    /** Taps the capture button: the next frame opens ShareActivity, which is returned. */
    protected static Activity takePicture(GhostObserver g) {
        g.findViewById(R.id.framelayout_body).findViewWithTag("TakePicture").performClick();
        Host.openCamera(g);
        Host.frame(g, new byte[320 * 240 * 3 / 2]);
        return Host.next(g, a -> { });
    }

    /** Runs the app until the condition holds, failing after 5 s. */
    protected static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The camera heading at which the ghost shows. ManagerSensor's remap gives the heading of the
     * screen's side, so the camera then points opposite the ghost's bearing.
     */
    protected static double bearing(GhostObserver g) {
        return Math.toDegrees(g.currentGhost.angle) + 180;
    }

    /** The camera image shown, as grey levels. */
    protected static int[] shownFrame(GhostObserver g) {
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) g.findViewById(R.id.imageview_camera)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xFF;
        }
        return pixels;
    }
}
