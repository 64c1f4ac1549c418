/*
 * Owns a BillingManager that reports errors back through this class as its BillingListener, and
 * rebuilds that manager when a network-connected broadcast arrives. The manager is first created
 * in the constructor. When this object is registered with a lifecycle, ON_CREATE registers the
 * network receiver and ON_DESTROY destroys the current manager and unregisters the receiver.
 */
package com.weldavan.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldavan.view.activity.BaseActivity;

import app.billing.BillingListener;
import app.billing.BillingManager;
import iab.billing.network.NetworkUtils;

/**
 * View model that creates the billing manager and listens to network changes.
 */

public class BillingVM extends AndroidViewModel implements LifecycleObserver, BillingListener {
    /**
     * Tag
     */
    private static final String TAG = BillingVM.class.getName();

    /**
     * Billing manager
     */
    private BillingManager billingManager;

    /**
     * Network receiver. Runs when network status is changed
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a connected state triggers a rebuild; broadcasts while disconnected are
            // ignored.
            if (NetworkUtils.isConnected(context)) {
                BaseActivity.logDebug(TAG, "Network Connected");

                // Replaces the field with a new manager. Objects that earlier got the manager
                // through getBillingManager, such as BillingPremiumVM, keep the one they were
                // given.
                createBillingManager();
            }
        }
    };

    public BillingVM(@NonNull Application application) {
        super(application);

        createBillingManager();
    }

    /**
     * Create billing manager
     */
    private void createBillingManager() {
        // The application context and this listener are passed, so errors from the manager reach
        // showError.
        billingManager = new BillingManager(getApplication(), this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        NetworkUtils.registerReceiver(getApplication(), networkReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Only the manager currently held in the field is destroyed here.
        billingManager.destroy();

        NetworkUtils.unregisterReceiver(getApplication(), networkReceiver);
    }

    @NonNull
    public BillingManager getBillingManager() {
        return billingManager;
    }

    @Override
    public void showError(@NonNull String message) {

        // Billing errors appear as toasts shown on the application context.
        BaseActivity.showToast(getApplication(), message);
    }
}
