/*
 * Holds two integer state flags: off is 0 and on is 1.
 */
package com.example.lib_googleiab;

public class Constants {
    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;
}
