/*
 * Callbacks for four billing steps; each boolean tells whether the step succeeded, and
 * destroyOrderCall names the product whose consumption it reports.
 */
package com.android.iab;

/**
 * Receives every outcome of com.example.lib_googleiab.IabHelper: set-up, product query, purchase
 * and consumption. The String is the store's result text, or the product id.
 */
public interface GoogleIABListener {
    void initIABCall(boolean result);

    void queryProductsCall(boolean result, String msg);

    void buyProductCall(boolean result, String msg);

    void destroyOrderCall(boolean result, String productId);
}
