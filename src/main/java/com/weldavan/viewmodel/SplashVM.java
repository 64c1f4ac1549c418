package com.weldavan.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * View model that signals the end of the splash screen after a delay
 */

public class SplashVM extends AndroidViewModel implements LifecycleObserver {
    /**
     * Tells whether finished or not
     */
    private MutableLiveData<Boolean> finished;

    /**
     * Handler for running runnable task
     */
    private Handler handler;

    /**
     * Runnable to run delayed statement
     */
    private Runnable finishTask = () -> finished.postValue(true);

    public SplashVM(@NonNull Application application) {
        super(application);

        // Main looper so the delayed task runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public MutableLiveData<Boolean> getFinished() {
        // Lazily created; finishTask relies on getFinished having been called before the delay
        // ends.
        if (this.finished == null) {
            this.finished = new MutableLiveData<>();
        }

        return this.finished;
    }

    /**
     * Runs on every resume despite the name, restarting the 3000 ms countdown each time the screen
     * returns.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onCreate() {
        // Post a runnable with 3000ms delay time
        handler.postDelayed(finishTask, 3000L);
    }

    /**
     * Removing the task on pause means leaving before 3000 ms cancels it; the countdown starts
     * over on the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        // Remove current runnable
        handler.removeCallbacks(finishTask);
    }
}
