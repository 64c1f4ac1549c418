/*
 * Turns the torch on and off through the camera2 CameraManager, using the first camera id the
 * system lists. initCamera fills the shared cameraManager and cameraId fields; the constructor
 * calls it, and turnOn retries it when either field is missing. setTorch switches on the calling
 * thread, while TorchOnTask runs initCamera in the background and switches on in onPostExecute.
 * torchOn changes only after setTorchMode returns without throwing.
 */
package com.common.tool.ControlCode.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;

@TargetApi(23)
public final class FlashlightController {
    private CameraManager cameraManager;
    private String cameraId;
    private Context context;
    public boolean torchOn = false;

    public FlashlightController(Context context) {
        try {
            this.context = context;
            initCamera();
        } catch (Throwable th) {
        }
    }

    /**
     * Has no background work; turnOff runs in onPostExecute.
     */
    public class TorchOffTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objArr) {
            return null;
        }

        public TorchOffTask() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            FlashlightController.this.turnOff();
        }
    }

    public class TorchOnTask extends AsyncTask {
        public TorchOnTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            return FlashlightController.this.initCamera();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Boolean bool = (Boolean) obj;
            if (bool.booleanValue()) {
                FlashlightController.this.turnOn();
            }
            super.onPostExecute(bool);
        }
    }

    final Boolean initCamera() {
        try {
            this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
            // Takes index 0 of the id list; an empty list throws, and initCamera returns false.
            this.cameraId = this.cameraManager.getCameraIdList()[0];
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    final void turnOn() {
        try {
            // A failed init from the constructor is retried here; if it fails again, setTorchMode
            // throws and the call is dropped silently.
            if (this.cameraManager == null || this.cameraId == null) {
                initCamera();
            }
            this.cameraManager.setTorchMode(this.cameraId, true);
            this.torchOn = true;
        } catch (Throwable th) {
        }
    }

    final void turnOff() {
        try {
            // There is no re-init here: without a manager the throw is caught and torchOn keeps
            // its old value.
            this.cameraManager.setTorchMode(this.cameraId, false);
            this.torchOn = false;
        } catch (Throwable th) {
        }
    }

    public final void setTorch(boolean on) {
        if (on) {
            turnOn();
        } else {
            turnOff();
        }
    }
}
