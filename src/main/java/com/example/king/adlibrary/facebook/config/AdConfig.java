package com.example.king.adlibrary.facebook.config;

/**
 * Display settings of a native ad slot.
 */
public class AdConfig {
}
