/*
 * Reads the device heading from Android sensors and reports it in degrees, with a compass-point
 * label, to one OnOrientationListener. start() starts a background HandlerThread, registers the
 * rotation vector sensor when it exists or else the orientation sensor, and has events delivered
 * on that thread. stop() unregisters and ends the thread, and start() may be called again
 * afterwards. onSensorChanged turns each event into an azimuth, stores it and passes it with
 * directionName's label to the listener, still on the sensor thread. The static flags isAvailable
 * and useRotationVector are shared by every instance and are written by start().
 */
package com.common.tools.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

public class CompassSensor implements SensorEventListener
{
    public static final String[] DIRECTIONS;
    /**
     * Set to false by start() when neither the rotation vector nor the orientation sensor can be
     * found.
     */
    public static boolean isAvailable;
    /**
     * Selects the branch taken in onSensorChanged; start() sets it to true when it registers the
     * rotation vector sensor.
     */
    public static boolean useRotationVector;
    private float azimuth;
    Context context;
    private boolean isRegistered;
    private OnOrientationListener listener;
    private float[] orientation;
    private float[] rotationMatrix;
    private float[] rotationVector;
    /**
     * Handler on sensorThread's looper; passing it to registerListener makes onSensorChanged run
     * on that thread instead of the main thread.
     */
    Handler sensorHandler;
    HandlerThread sensorThread;
    private SensorManager sensorManager;
    private boolean skipVectorRegistration;

    static {
        CompassSensor.isAvailable = true;
        CompassSensor.useRotationVector = false;
        DIRECTIONS = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW", "N" };
    }
    
    public CompassSensor(final Context context) {
        this.rotationVector = new float[4];
        this.rotationMatrix = new float[9];
        this.orientation = new float[3];
        this.skipVectorRegistration = false;
        this.sensorManager = (SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.context = context;
    }
    
    private float normalizeAngle(float n) {
        // Adding 720 before the modulo keeps results in [0, 360) for inputs down to -720, because
        // Java's % keeps the sign of the dividend; -30 becomes 690 % 360 = 330.
        return (n + 720.0f) % 360.0f;
    }
    
    // Converts an azimuth in radians to degrees in the range [0, 360]
    public static float radiansToDegrees(float n) {
        // Multiplies by 180/π; getOrientation gives radians in [-π, π], so -π/2 becomes -90 and
        // then 270 after the shift below.
        float degrees = n * 57.29578f;
        if (n <= 0.0f) {
            degrees += 360.0f;
        }
        return degrees;
    }
    
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int n) {
    }
    
    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        if (CompassSensor.useRotationVector) {
            final int type = sensorEvent.sensor.getType();
            // Cloned so that rotationVector keeps its own array instead of the event's.
            final float[] rotationVector = sensorEvent.values.clone();
            final int accuracy = sensorEvent.accuracy;
            // Only rotation vector events (type 11) update the heading; the magnetic field events
            // registered alongside them in start() change nothing here.
            if (type == 11) {
                try {
                    this.rotationVector = rotationVector;
                    SensorManager.getRotationMatrixFromVector(this.rotationMatrix, rotationVector);
                    // orientation[0] is the azimuth in radians about the vertical axis.
                    SensorManager.getOrientation(this.rotationMatrix, this.orientation);
                    final float radiansToDegrees = radiansToDegrees(this.orientation[0]);
                    this.azimuth = radiansToDegrees;
                    if (this.listener != null) {
                        this.listener.onOrientation(radiansToDegrees, directionName(radiansToDegrees));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            // On the orientation sensor path values[0] is already a heading in degrees; the double
            // negation on the next line leaves it unchanged before it is normalized.
            float normalizeAngle = sensorEvent.values[0];
            normalizeAngle = this.normalizeAngle(-(normalizeAngle * -1.0f));
            this.azimuth = normalizeAngle;
            if (this.listener != null) {
                this.listener.onOrientation(normalizeAngle, directionName(normalizeAngle));
            }
        }
    }
    
    public void setOnOrientationListener(final OnOrientationListener listener) {
        this.listener = listener;
    }
    
    public void stop() {
        if (this.isRegistered) {
            this.sensorManager.unregisterListener(this);
            this.isRegistered = false;
        }
        if (this.sensorThread != null) {
            this.sensorThread.quit();
            this.sensorThread = null;
        }
    }
    
    // Prefers the rotation vector sensor (with the magnetic field sensor); falls back to the orientation sensor
    public void start() {
        // The thread is reused across start() calls until stop() quits it and nulls the field.
        if (this.sensorThread == null) {
            this.sensorThread = new HandlerThread("sensorThread");
            this.sensorThread.start();
            this.sensorHandler = new Handler(this.sensorThread.getLooper());
        }
        Sensor defaultSensor;
        final Sensor sensor = defaultSensor = this.sensorManager.getDefaultSensor(11);
        if (sensor == null) {
            defaultSensor = this.sensorManager.getDefaultSensor(3);
        }
        else {
            defaultSensor = this.sensorManager.getDefaultSensor(2);
        }
        // The isRegistered guard means repeated start() calls register nothing new; only stop()
        // clears it.
        if (sensor != null && defaultSensor != null && !this.isRegistered) {
            this.sensorManager.registerListener(this, defaultSensor, 2, this.sensorHandler);
            if (!this.skipVectorRegistration) {
                this.sensorManager.registerListener(this, sensor, 2, this.sensorHandler);
            }
            this.isRegistered = true;
            CompassSensor.useRotationVector = true;
        }
        else if (defaultSensor != null && !this.isRegistered) {
            this.sensorManager.registerListener(this, defaultSensor, 2, this.sensorHandler);
            this.isRegistered = true;
            CompassSensor.useRotationVector = false;
        }
        else if (!this.isRegistered) {
            CompassSensor.isAvailable = false;
        }
    }
    
    public static String directionName(final float n) {
        try {
            // Each label covers 45 degrees centred on its point; 350 gives 350 / 45 = 7.78, which
            // rounds to 8, so "N" appears again as the ninth entry. An index outside the array,
            // for example from a negative angle, is caught and returns an empty string.
            return CompassSensor.DIRECTIONS[Math.round(n % 360.0f / 45.0f)];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    public interface OnOrientationListener
    {
        void onOrientation(float azimuth, String direction);
    }
}
