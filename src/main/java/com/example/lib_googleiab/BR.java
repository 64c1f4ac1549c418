/*
 * Holds the ids that name this module's data-binding variables.
 */
package com.example.lib_googleiab;

/**
 * Ids of the data-binding variables of this module's layouts.
 */
public class BR {
    /**
     * 0 stands for all properties at once.
     */
    public static final int _all = 0;

    public static final int presenter = 1;

    public static final int viewModel = 2;
}
