/*
 * Drives the camera flash through the older Camera API: tasks open the camera on a background
 * thread, then set the flash mode to torch or off in onPostExecute. setFlash is the entry point;
 * it records torchOn and starts one of three tasks. camera and cameraParameters are shared by all
 * tasks. The flash helpers do nothing until both are set, and releaseCamera clears camera so a
 * later open starts over.
 */
package com.common.tool.ControlCode.control;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

public final class LegacyFlashlightController {
    /**
     * Held between calls so that later tasks reuse the same open camera; null means not yet opened
     * or already released.
     */
    private Camera camera;
    /**
     * Parameters are read once at open time; flash changes are written into this copy and pushed
     * back with setParameters.
     */
    private Camera.Parameters cameraParameters;
    public boolean torchOn = false;

    /**
     * Turns the flash on only when openCamera has just opened the camera; if a camera is already
     * held, openCamera returns false and the flash is left alone.
     */
    public class OpenTorchTask extends AsyncTask {
        public OpenTorchTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // Opening runs in doInBackground; the flash is set from the result in onPostExecute.
            return LegacyFlashlightController.this.openCamera();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Boolean bool = (Boolean) obj;
            if (bool.booleanValue()) {
                LegacyFlashlightController.turnFlashOn(LegacyFlashlightController.this);
            }
            super.onPostExecute(bool);
        }
    }

    /**
     * The task setFlash starts for on requests; it lights the flash after a fresh open and also
     * when the camera is already held.
     */
    class PreviewTorchTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objArr) {
            return LegacyFlashlightController.this.openCameraForPreview();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Boolean bool = (Boolean) obj;
            if (bool.booleanValue()) {
                LegacyFlashlightController.turnFlashOn(LegacyFlashlightController.this);
            }
            super.onPostExecute(bool);
        }

        PreviewTorchTask() {
        }
    }

    /**
     * Has no background work; it only defers turning the flash off to onPostExecute.
     */
    class FlashOffTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objArr) {
            return null;
        }

        FlashOffTask() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            LegacyFlashlightController.turnFlashOff(LegacyFlashlightController.this);
        }
    }

    /**
     * Turns the flash off before releasing, so the mode is written while the camera is still held.
     */
    public class ReleaseTorchTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objArr) {
            return null;
        }

        public ReleaseTorchTask() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            LegacyFlashlightController.turnFlashOff(LegacyFlashlightController.this);
            LegacyFlashlightController.this.releaseCamera();
        }
    }

    static void turnFlashOff(LegacyFlashlightController legacyFlashlightController) {
        try {
            // Does nothing unless a camera is open and its parameters were read; errors from
            // setParameters are printed and dropped.
            if (legacyFlashlightController.camera != null && legacyFlashlightController.cameraParameters != null) {
                legacyFlashlightController.cameraParameters.setFlashMode("off");
                legacyFlashlightController.camera.setParameters(legacyFlashlightController.cameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same guard as turnFlashOff and writes the torch mode instead.
     */
    static void turnFlashOn(LegacyFlashlightController legacyFlashlightController) {
        try {
            if (legacyFlashlightController.camera != null && legacyFlashlightController.cameraParameters != null) {
                legacyFlashlightController.cameraParameters.setFlashMode("torch");
                legacyFlashlightController.camera.setParameters(legacyFlashlightController.cameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void releaseCamera() {
        // If stopPreview throws, torchOn keeps its old value, but the camera is still released and
        // the field cleared, so the next open starts fresh.
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.torchOn = false;
            } catch (Throwable th) {
                th.getMessage();
            }
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * release wins over on. torchOn records the request at once, before the task has run.
     */
    public final void setFlash(boolean on, boolean release) {
        if (release) {
            this.torchOn = false;
            new ReleaseTorchTask().execute(new Void[0]);
        } else if (on) {
            this.torchOn = true;
            new PreviewTorchTask().execute(new Void[0]);
        } else {
            this.torchOn = false;
            new FlashOffTask().execute(new Void[0]);
        }
    }

    final boolean openCamera() {
        // An already held camera returns false here, which keeps OpenTorchTask from touching the
        // flash.
        if (this.camera != null) {
            return false;
        }
        try {
            this.camera = Camera.open();
            this.cameraParameters = this.camera.getParameters();
            try {
                // On models whose name contains Nexus, a throwaway SurfaceTexture is attached as
                // the preview target before the preview starts.
                if (Build.MODEL.contains("Nexus")) {
                    this.camera.setPreviewTexture(new SurfaceTexture(0));
                }
                this.camera.startPreview();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    final boolean openCameraForPreview() {
        // Unlike openCamera, an already held camera counts as success, so a repeated on request
        // lights the flash again.
        if (this.camera != null) {
            return true;
        }
        try {
            this.camera = Camera.open();
            this.cameraParameters = this.camera.getParameters();
            try {
                if (Build.MODEL.contains("Nexus")) {
                    this.camera.setPreviewTexture(new SurfaceTexture(0));
                }
                this.camera.startPreview();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
    }
}
