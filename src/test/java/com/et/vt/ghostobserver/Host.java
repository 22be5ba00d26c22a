package com.et.vt.ghostobserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.manager.ManagerSound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part, with Robolectric as the host: it installs the native libraries where the
 * installer would, knows the media, starts activities as the system does, grants permissions as
 * a user would, gives the camera its surface and frames and the sensors their readings, runs the
 * loopers and completes SoundPool loads. The start (Start) and the tests share it.
 */
public final class Host {

    static final double MAGNETIC_HORIZONTAL = 20, MAGNETIC_DOWN = 40;

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private static final Map<SoundPool, Integer> soundsSeen = new HashMap<>();

    private Host() {
    }

    /** Before the application is made: the lib folder beside the app's data and the media. */
    public static void install() throws IOException {
        Path lib = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.et.vt.ghostobserver-dataDir").resolve("lib");
        Files.createDirectories(lib);
        link(Paths.get("/usr/lib/jni/libopencv_java460.so"), lib.resolve("libopencv_java.so"));
        link(Paths.get("target/native/libGhostObserver.so"), lib.resolve("libGhostObserver.so"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controllers.clear();
        soundsSeen.clear();
    }

    /**
     * Each test has its own data folder; links to one file let the JVM load each library once,
     * so every native method binds to the same code and state (one Robolectric configuration).
     */
    private static void link(Path from, Path to) throws IOException {
        if (!Files.exists(to, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(to, from.toAbsolutePath());
        }
    }

    /** Makes the application, gives the phone its sensors and starts the launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), a -> { });
    }

    /** Starts the activity the intent names; before is called on it before it is created. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent, Consumer<T> before) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            before.accept(controller.get());
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts what the activity asked to start last, as the system does: the activity is stopped
     * beneath it, or destroyed if it finished.
     */
    public static <T extends Activity> T next(Activity from, Consumer<T> before) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == from && !from.isDestroyed()) {
                controller.pause().stop();
                if (from.isFinishing()) {
                    controller.destroy();
                }
            }
        }
        return intent == null ? null : start(intent, before);
    }

    /** As a user granting each permission dialog: returns the GhostObserver that then runs. */
    public static GhostObserver grantPermissions(GhostObserver activity, Consumer<GhostObserver> before) {
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            activity = next(activity, before);
        }
        return activity;
    }

    /** The camera's surface callbacks, as the preview surface comes up. */
    public static void openCamera(GhostObserver activity) {
        SurfaceView surface = find((ViewGroup) activity.findViewById(R.id.framelayout_body), SurfaceView.class);
        activity.managerCamera.surfaceCreated(surface.getHolder());
        activity.managerCamera.surfaceChanged(surface.getHolder(), PixelFormat.OPAQUE, 1, 1);
        idle();
    }

    /** A preview frame from the camera, NV21, made from an image. */
    public static void frame(GhostObserver activity, byte[] nv21) {
        Camera camera = ReflectionHelpers.getField(activity.managerCamera, "mCamera");
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
    }

    /** NV21 bytes of an image of the test resources: its luminance, no colour. */
    public static byte[] nv21(String resource) throws IOException {
        try (InputStream in = Host.class.getResourceAsStream("/" + resource)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int w = image.getWidth(), h = image.getHeight();
            int[] argb = new int[w * h];
            image.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] nv21 = new byte[w * h * 3 / 2];
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                nv21[i] = (byte) ((299 * (p >> 16 & 0xFF) + 587 * (p >> 8 & 0xFF) + 114 * (p & 0xFF)) / 1000);
            }
            Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
            return nv21;
        }
    }

    /**
     * Sensor readings of a phone held upright, its camera towards heading (degrees from north)
     * and raised by elevation (degrees above the horizon).
     */
    public static void face(double headingDegrees, double elevationDegrees) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Application.SENSOR_SERVICE);
        double h = Math.toRadians(headingDegrees), e = Math.toRadians(elevationDegrees);
        double g = SensorManager.GRAVITY_EARTH, bh = MAGNETIC_HORIZONTAL, bv = MAGNETIC_DOWN;
        send(sensors, Sensor.TYPE_ACCELEROMETER, 0, g * Math.cos(e), -g * Math.sin(e));
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, -bh * Math.sin(h),
                -bh * Math.sin(e) * Math.cos(h) - bv * Math.cos(e), -bh * Math.cos(e) * Math.cos(h) + bv * Math.sin(e));
        idle();
    }

    private static void send(SensorManager sensors, int type, double x, double y, double z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type))
                .setValues(new float[]{(float) x, (float) y, (float) z})
                .build());
    }

    /** Runs the app's threads and the loopers for ms of real time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        idle();
    }

    /** Idles the app's background loopers, then the main one. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Completes each load the activity's SoundPool has had since the last call, as the device
     * does once the sound is decoded; onSound gets the text and its WAV file for each.
     */
    public static void completeSoundLoads(GhostObserver activity, Consumer<File> onSound) {
        ManagerSound sound = activity.managerSound;
        SoundPool pool = ReflectionHelpers.getField(sound, "pool");
        ShadowSoundPool shadow = shadowOf(pool);
        SparseArray<String> loads = ReflectionHelpers.getField(shadow, "idToPaths");
        for (int i = soundsSeen.getOrDefault(pool, 0); i < loads.size(); i++) {
            soundsSeen.put(pool, i + 1);
            sound.onLoadComplete(pool, loads.keyAt(i), 0);
            onSound.accept(new File(loads.valueAt(i)));
        }
    }

    /** The first view of that type under the group. */
    public static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stops the timers of every GhostObserver started, as the process would end. */
    public static void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() instanceof GhostObserver) {
                ((GhostObserver) controller.get()).t.cancel();
            }
        }
    }
}
