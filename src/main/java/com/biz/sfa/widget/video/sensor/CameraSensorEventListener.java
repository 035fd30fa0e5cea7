/*
 * Reports phone shake during filming by comparing each accelerometer reading with the one before
 * it. register subscribes to the default accelerometer and clears the previous reading.
 * onSensorChanged measures the change and calls the error listener with ERROR_SHAKE, and
 * unregister stops the readings. A shake is reported only if the error listener was set before it
 * happens.
 */
package com.biz.sfa.widget.video.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.biz.sfa.widget.R;

/**
 * Watches the accelerometer while registered: a jolt larger than SHAKE_THRESHOLD (m/s² between two
 * readings) is reported to the error listener, at most once a second.
 */
public class CameraSensorEventListener implements SensorEventListener {

    public static final int ERROR_SHAKE = 1;
    private static final float SHAKE_THRESHOLD = 3f;
    private static final long REPORT_INTERVAL = 1000;

    private final Context mContext;
    private final SensorManager mSensorManager;
    private CameraSensorErrorListener mCameraSensorErrorListener;
    private float[] mLastValues;
    private long mLastReportTime;

    public CameraSensorEventListener(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setCameraSensorErrorListener(CameraSensorErrorListener listener) {
        mCameraSensorErrorListener = listener;
    }

    public void register() {
        // Cleared so the first reading after registering is only stored, never compared with a
        // reading from an earlier session.
        mLastValues = null;
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer gets no readings and so never reports.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied because the framework may reuse the event's values array, which would change
        // mLastValues along with it.
        float[] values = event.values.clone();
        if (mLastValues != null) {
            float dx = values[0] - mLastValues[0];
            float dy = values[1] - mLastValues[1];
            float dz = values[2] - mLastValues[2];
            long now = System.currentTimeMillis();
            // The jolt is the length of the difference vector. From (0, 0, 9.8) to (2, 3, 9.8) it
            // is sqrt(13) ≈ 3.6, above 3, while (2, 2, 9.8) gives 2.83 and is not reported.
            // mLastReportTime starts at 0, so the first jolt always qualifies.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && now - mLastReportTime > REPORT_INTERVAL
                    && mCameraSensorErrorListener != null) {
                // Set only when a report is made, so with no listener set the one-second gap never
                // starts.
                mLastReportTime = now;
                mCameraSensorErrorListener.onError(ERROR_SHAKE, mContext.getString(R.string.record_camera_error));
            }
        }
        // Stored on every reading, reported or not, so each comparison is with the reading just
        // before.
        mLastValues = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
