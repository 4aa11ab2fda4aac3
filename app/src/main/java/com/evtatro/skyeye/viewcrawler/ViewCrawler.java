/*
 * Runs a dedicated max-priority HandlerThread whose looper drives a message handler, and feeds
 * that handler numbered messages from layout errors, an explicit start call and activity lifecycle
 * events. While an activity is resumed it watches for a flip, through the accelerometer on a
 * device or through a 30-second polling task when the build fields look like an emulator, and each
 * detection queues message 1. Resumed activities are added to the handler's activity collection
 * and removed on pause. A pause also schedules message 14 ten minutes ahead, and the next resume
 * cancels it.
 */
package com.evtatro.skyeye.viewcrawler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import com.tendcloud.tenddata.bl;
import com.tendcloud.tenddata.bs;
import com.tendcloud.tenddata.bv;
import com.tendcloud.tenddata.j;
import com.tendcloud.tenddata.s;

public class ViewCrawler implements bv.f {

    private final bs handler;

    private ViewCrawler(Context context, String token) {
        final Application app = (Application) context.getApplicationContext();
        // The thread is started before getLooper is called because HandlerThread.getLooper returns
        // null for a thread that is not alive.
        final HandlerThread thread = new HandlerThread(ViewCrawler.class.getCanonicalName());
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        handler = new bs(app, token,thread.getLooper(), this);

        // Lifecycle callbacks need API 14, so on older versions there is no flip sensing and no
        // pause or resume tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(
                new ActivityLifecycleSensorHandler());
        }
    }

    @Override
    public void onLayoutError(bv.d error) {
        // Hands the error to the handler's thread as message 12 with the error as payload, so this
        // callback returns at once.
        final Message msg = handler.obtainMessage();
        msg.what = 12;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    public void startUpdates() {
        // handler.b() runs on the calling thread before message 13 is queued, so its work is done
        // before the handler sees 13.
        handler.b();
        Message msg = handler.obtainMessage(13);
        handler.sendMessage(msg);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    class ActivityLifecycleSensorHandler implements Application.ActivityLifecycleCallbacks, bl.a {
        private final bl flipDetector;
        private final FlipPollingTask flipPoller;

        public ActivityLifecycleSensorHandler() {
            flipDetector = new bl(this);
            flipPoller = new FlipPollingTask();
        }

        /**
         * The emulator check picks the source: polling on an emulator, otherwise the
         * accelerometer, with the detector given the activity as context while it listens.
         */
        private void startSensing(Activity activity) {
            if( isEmulator( activity ) ) {
                flipPoller.start();
            } else {
                flipDetector.setContext(activity);
                final SensorManager sensorManager =
                        (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                final Sensor accelerometer =
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(flipDetector, accelerometer, 3);
            }
        }

        /**
         * Uses the same check as startSensing, so the source that was started is the one stopped,
         * and clearing the context drops the detector's reference to the paused activity.
         */
        private void stopSensing(Activity activity) {
            if( isEmulator( activity ) ) {
                flipPoller.stop();
            } else {
                flipDetector.setContext(null);
                final SensorManager sensorManager =
                        (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                sensorManager.unregisterListener(flipDetector);
            }
        }

        /**
         * Returns true when any one field equals its listed value; compareTo(...) == 0 is an
         * exact, case-sensitive match, so "Generic" would not count.
         */
        private boolean isEmulator(Activity activity) {
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String device = Build.DEVICE;
            String hardware = Build.HARDWARE;
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            // The two checks choose between Build.getSerial() and the older Build.SERIAL field; a
            // serial of "unknown" alone is enough to return true.
            String serial = s.a( Build.VERSION_CODES.O ) && s.b(activity, "android.permission.READ_PHONE_STATE")? Build.getSerial() : Build.SERIAL; //Serial：序列号.

            return board.compareTo("unknown") == 0
                    || brand.compareTo("generic") == 0
                    || device.compareTo("generic") == 0
                    || model.compareTo("sdk") == 0
                    || product.compareTo("sdk") == 0
                    || hardware.compareTo("goldfish") == 0
                    || serial.compareTo("unknown") == 0;
        }

        @Override
        public void a() {
            j.logI("onFlipGesture");
            Message m = handler.obtainMessage(1);
            handler.sendMessage(m);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Do nothing.
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Do nothing.
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Sensing starts, the activity joins the handler's collection, and any pending message
            // 14 from an earlier pause is dropped, so a resume within ten minutes cancels it.
            startSensing(activity);
            handler.a().add(activity);
            handler.removeMessages(14);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The activity is removed before sensing stops, which keeps the collection limited to
            // resumed activities; message 14 fires 600000 ms (10 minutes) later unless some
            // activity resumes first.
            handler.a().remove(activity);
            stopSensing(activity);
            final Message msg = Message.obtain(handler, 14);
            handler.sendMessageDelayed(msg, 600000L);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Do nothing.
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Do nothing.
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Do nothing.
        }
    }

    class FlipPollingTask implements Runnable {
        /**
         * volatile because start and stop are called from lifecycle callbacks while run executes
         * on the handler's looper.
         */
        private volatile boolean paused;

        public FlipPollingTask() {
            this.paused = true;
        }

        /**
         * The first run happens immediately, so a message 1 is sent right on resume and then every
         * 30 s.
         */
        public void start() {
            paused = false;
            handler.post(this);
        }

        public void stop() {
            paused = true;
            // removeCallbacks drops a queued run; with paused set, any run that still executes
            // sends nothing.
            handler.removeCallbacks(this);
        }

        public void run() {
            if (!paused) {
                final Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
            // Reposts every 30000 ms (30 s) even while paused, so the loop continues until stop
            // removes it.
            handler.postDelayed(this, 30000);
        }
    }
}
