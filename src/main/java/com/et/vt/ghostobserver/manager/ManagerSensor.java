/*
 * Turns accelerometer and magnetometer readings into a compass angle and scaled tilt values and
 * sends them to native code. initSensor registers for both sensors at UI rate with a handler on
 * SensorManagerThread, so onSensorChanged runs on that thread and the two latest-value arrays are
 * touched only there. Each event updates one array, then recomputes the whole result from both.
 * closeSensor must come after initSensor, which creates the sensorManager it unregisters from.
 */
package com.et.vt.ghostobserver.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.et.vt.ghostobserver.MyApplication;

@SuppressWarnings("deprecation")
public class ManagerSensor implements SensorEventListener {
    private static String tag;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private float[] gravityMatrix = new float[3];
    private float[] geomagneticMatrix = new float[3];
    /**
     * This field is static and each new SensorManagerThread replaces it, so later initSensor calls
     * register on the thread of the most recently built instance.
     */
    static Handler mHandler = null;
    private SensorManagerThread mThread = null;


    public ManagerSensor() {
        tag = getClass().getSimpleName();
        mThread = new SensorManagerThread();
    }

    private static class SensorManagerThread extends HandlerThread {
        SensorManagerThread() {
            super("SensorManagerThread");
            start();
            mHandler = new Handler(getLooper());
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                for (int i = 0; i < 3; i++)
                    gravityMatrix[i] = event.values[i];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                for (int i = 0; i < 3; i++)
                    geomagneticMatrix[i] = event.values[i];
                break;
        }


        if ((gravityMatrix != null) && (geomagneticMatrix != null)) {
            float rotationMatrix[] = new float[9];
            float inclinationMatrix[] = new float[9];
            // Returns false when the gravity and magnetic vectors give a near-zero cross product,
            // as while either array is still all zeros. So nothing is sent until both sensors have
            // reported.
            boolean success = SensorManager.getRotationMatrix(rotationMatrix,
                    inclinationMatrix, gravityMatrix, geomagneticMatrix);

            if (success) {
                // Re-expresses the rotation for a device standing upright instead of lying flat;
                // input and output share one array.
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z,
                        rotationMatrix);
                float orientationMatrix[] = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientationMatrix);

                // The azimuth runs from -π to π radians and becomes -180 to 180 degrees; for
                // example, 1.5708 rad gives 90.
                double orientation = Math.toDegrees(orientationMatrix[0]);
                double x;
                double y;
                double z;
                // Dividing by 10 brings the readings close to units of g: lying flat face up,
                // accelerometer Z reads about 9.81, so z is about -0.98. On large and xlarge
                // screens, x comes from minus Y and y comes from X.
                if(isTablet()){
                     x = -gravityMatrix [1]/10;
                     y = gravityMatrix [0]/10;
                     z = -gravityMatrix [2]/10;
                }
                else{
                      x = gravityMatrix [0]/10;
                      y = -gravityMatrix [1]/10;
                      z = -gravityMatrix [2]/10;
                }
                setCurrentGyroX(x);
                setCurrentGyroY(y);
                setCurrentGyroZ(z);
                setCurrentMagneto(orientation);
            }
        }
    }

    private boolean isTablet(){
        // A screen counts as a tablet when its size class is LARGE or XLARGE. This is read from
        // the configuration on every event.
        boolean xlarge = ((MyApplication.getCustomAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((MyApplication.getCustomAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void initSensor() {
        sensorManager = (SensorManager) MyApplication.getCustomAppContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI, mHandler);
        sensorManager.registerListener(this, magnetometer,
                SensorManager.SENSOR_DELAY_UI, mHandler);
    }

    public void closeSensor() {
        sensorManager.unregisterListener(this);
    }

    private native void setCurrentGyroX(double current);

    private native void setCurrentGyroY(double current);

    private native void setCurrentGyroZ(double current);

    private native void setCurrentMagneto(double current);
}
