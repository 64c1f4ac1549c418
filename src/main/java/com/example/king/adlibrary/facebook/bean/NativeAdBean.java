/*
 * Holds one loaded native ad so it can be passed around.
 */
package com.example.king.adlibrary.facebook.bean;

import com.facebook.ads.NativeAd;

/**
 * A loaded native ad.
 */
public class NativeAdBean {
    public NativeAd ad;
}
