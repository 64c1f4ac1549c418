package com.example.lib_smartui.viewpager.indicator.weather;

import java.util.Observable;

/**
 * The shared source of the wallpaper text tint that ChangeColorImageViews observe; a notification
 * carries 16 for a dark tint and 17 for a light one.
 */
class CompassSensor {

    static class OnOrientationListener extends Observable {
        // Code in this package cannot call the protected setChanged, so a notification marks the
        // instance changed first.
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }

    private static final OnOrientationListener INSTANCE = new OnOrientationListener();

    static OnOrientationListener getInstance() {
        return INSTANCE;
    }
}
