/*
 * Wraps a com.android.iab.IabHelper to run in-app billing for a list of product ids, and reports
 * each outcome to a GoogleIABListener. That listener is at first the Context passed to the
 * constructor. initialize starts setup, and on success it sets setupDone and queries the
 * constructor's product list, which stores the returned Inventory and the owned purchases.
 * isNotOwned and buyProduct read that stored inventory, so a purchase can only start after a
 * successful query. Successful purchases and consumes trigger a fresh query through queryProducts,
 * and destroy releases the wrapped helper, listener, handler and context.
 */
package com.example.lib_googleiab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.iab.GoogleIABListener;
import com.android.iab.IabResult;
import com.android.iab.Inventory;
import com.android.iab.Purchase;
import com.android.iab.SkuDetails;
import com.example.lib_analytics.Analytics;

import java.util.ArrayList;

public class IabHelper {
    /**
     * Product ids sent with each inventory query; replaced only by the first queryProducts call
     * made after setup.
     */
    ArrayList<String> productIds = null;

    Context context = null;

    /**
     * Latest successful query result; while it is null, isNotOwned returns false.
     */
    Inventory inventory = null;

    com.android.iab.IabHelper iabHelper = null;

    /**
     * String forms of the purchases found in the last successful query, rebuilt each time.
     */
    ArrayList<String> purchases;

    /**
     * Set once the first queryProducts call after setup has stored its ids, so later calls cannot
     * change the list.
     */
    boolean idsLocked = false;

    /**
     * Set only by a successful setup callback; queries, ownership checks and purchases all check
     * it.
     */
    boolean setupDone = false;

    // 自定义监听器
    GoogleIABListener listener = null;

    // 实现查询监听器
    com.android.iab.IabHelper.QueryInventoryFinishedListener queryFinishedListener = new com.android.iab.IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // Failure is reported when the result says so and when either argument is missing; the
            // inventory from any earlier query stays in place.
            if (result == null || inv == null || result.isFailure()) {
                Log.d("GoogleIAB", "查询商品失败 " + result);
                Analytics.trackEvent("GoogleIAB", "query", "Fail 查询商品失败 " + result);
                // 回调，查询失败
                if (listener != null) {
                    listener.queryProductsCall(false, result.toString());
                }
            } else {
                // Replacing the inventory here is what makes isNotOwned reflect purchases made
                // since the last query.
                inventory = inv;
                // 获取已经购买的商品
                purchases = new ArrayList<>();
                // Only ids in productIds are checked, so purchases of other products are not added
                // to purchases.
                for (int i = 0; i < productIds.size(); i++) {
                    String pd = productIds.get(i);
                    //判断商品是否已经购买
                    if (inventory.hasPurchase(pd)) {
                        Purchase p = inventory.getPurchase(pd);
                        purchases.add(p.toString());
                    }
                    //获取商品详情及信息
                    SkuDetails sd = inventory.getSkuDetails(pd);
                    if (sd != null) {
                        Log.d("GoogleIAB", "商品详情:" + sd.toString() + ",ProductId:" + sd.getSku());
                    }
                }
                Log.d("GoogleIAB", "查询商品成功! " + result);
                // 回调，查询成功
                if (listener != null) {
                    listener.queryProductsCall(true, result.toString());
                }
            }
        }
    };

    // 购买商品回调
    com.android.iab.IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new com.android.iab.IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Example: a failed result sends buyProductCall(false, ...) and skips the re-query,
            // while a success sends true and then re-queries to pick up the new purchase.
            boolean isSuccess = true;
            if (result.isFailure()) {
                Log.d("GoogleIAB", "购买商品失败: " + result);
                Analytics.trackEvent("GoogleIAB", "Result", "Fail " + result);
                isSuccess = false;
            } else {
                Log.d("GoogleIAB", "购买商品成功: " + result);
                Analytics.trackEvent("GoogleIAB", "Result", "Success");
            }
            if (listener != null) {
                listener.buyProductCall(isSuccess, result.toString());
            }
            if (isSuccess) {
                // 查询状态
                queryProducts(null);
            }
        }
    };

    // 结果回调，回调后需要检查结果是否成功
    com.android.iab.IabHelper.OnConsumeFinishedListener consumeFinishedListener = new com.android.iab.IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // On success the listener gets the consumed sku and a re-query refreshes ownership; on
            // failure no re-query happens.
            if (result.isSuccess()) {
                Log.d("GoogleIAB", "注销商品成功: " + result);
                // 回调，注销成功
                if (listener != null) {
                    listener.destroyOrderCall(true, purchase.getSku());
                }
                // 查询状态
                queryProducts(null);

            } else {
                Log.d("GoogleIAB", "注销商品失败: " + result);
                // 回调，注销失败
                if (listener != null) {
                    listener.destroyOrderCall(false, purchase.getSku());
                }
            }
        }
    };
    /**
     * Expects msg.obj to be a product id owned in the current inventory; the consume runs
     * asynchronously and ends in consumeFinishedListener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String pid = (String) msg.obj;
            if (iabHelper != null) {
                iabHelper.consumeAsync(inventory.getPurchase(pid), consumeFinishedListener);
            }
        }
    };

    /**
     * The context must implement GoogleIABListener or the cast below throws ClassCastException;
     * buyProduct also casts it to Activity.
     */
    public IabHelper(Context context, ArrayList<String> productIds) {
        this.context = context;
        this.productIds = productIds;
        // 初始化监听事件
        setListener((GoogleIABListener) context);
    }

    /**
     * 查询商品信息及购买状态，获取该信息后才能购买；商品列表只在第一次调用时设定
     */
    public void queryProducts(ArrayList<String> productIds) {
        // Before setup finishes the call does nothing, not even the id locking, so ids passed
        // early are not kept.
        if (this.setupDone) {
            // Example: initialize's success path calls this with a non-null constructor list,
            // locking it, and the later queryProducts(null) calls from the purchase and consume
            // callbacks reuse that list.
            if (!idsLocked) {
                this.productIds = productIds;
                idsLocked = true;
            }

            if (iabHelper == null) {
                return;
            }
            // A query is skipped, not queued, while another async operation runs or the wrapped
            // helper's setup is incomplete.
            if (iabHelper.isSetupDone() && !iabHelper.isAsyncInProgress()) {
                // The true flag asks for product details along with purchases; the result arrives
                // in queryFinishedListener.
                iabHelper.queryInventoryAsync(true, this.productIds, queryFinishedListener);
            }
        }
    }

    /**
     * Returns true only when setup is done, an inventory has been loaded and it holds no purchase
     * of p; every other case gives false.
     */
    public boolean isNotOwned(String p) {
        if (this.setupDone) {
            if (inventory != null) {
                if (!inventory.hasPurchase(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 已初始化，且商品已购买或尚未查询到库存时返回 true，必须在回调后查询
     */
    public boolean canPurchase(String p) {
        if (this.setupDone && !this.isNotOwned(p)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the wrapped helper and starts its asynchronous setup; queries and purchases stay
     * inactive until the callback sets setupDone.
     */
    public void initialize(String base64PublicKey) {
        // 创建实体
        iabHelper = new com.android.iab.IabHelper(context, base64PublicKey);
        // 开始设置
        iabHelper.startSetup(new com.android.iab.IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failure setupDone stays false and no query is made, so only another
                // initialize call can complete setup.
                if (!result.isSuccess()) {
                    Analytics.trackEvent("GoogleIAB", "init", "Fail IAB 初始化失败 " + result);
                    Log.d("GoogleIAB", "IAB 初始化失败 " + result);

                    // 回调，初始化失败
                    if (listener != null) {
                        listener.initIABCall(false);
                    }
                    return;
                } else {
                    // Hooray, IAB is fully set up!
                    setupDone = true;
                    Log.d("GoogleIAB", "IAB 初始化成功  " + result);

                    // 回调，初始化成功
                    if (listener != null) {
                        listener.initIABCall(true);
                    }
                    if (productIds != null) {
                        queryProducts(productIds);
                    }
                }
            }
        });
    }


    public boolean isSetupDone() {
        return this.setupDone;
    }


    /**
     * Disposes the wrapped helper, clears the listener so later callbacks report nothing, and
     * drops pending handler messages; exceptions are printed instead of rethrown.
     */
    public void destroy() {
        try {
            Log.d("GoogleIAB", "Destroying helper.");
            if (iabHelper != null) {
                iabHelper.dispose();
                iabHelper = null;
            }

            listener = null;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买商品
     */
    public void buyProduct(final String productId) {
        try {
            // Buying needs setup, a loaded inventory without this product and a live helper;
            // otherwise the listener is told the purchase failed, with the product id as the
            // message.
            if (this.setupDone && this.isNotOwned(productId) && iabHelper != null) {
                // Developer payload string handed to the purchase flow.
                String payload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";
                // 10001 is the request code for the purchase flow, and the result comes back
                // through purchaseFinishedListener.
                iabHelper.launchPurchaseFlow((Activity) context, productId, 10001, purchaseFinishedListener, payload);
            } else {
                // 回调，商品已购买
                if (listener != null) {
                    listener.buyProductCall(false, productId);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed Activity cast, is also reported as
            // buyProductCall(false, productId).
            e.printStackTrace();
            if (listener != null) {
                listener.buyProductCall(false, productId);
            }
        }
    }

    /**
     * 初始化监听事件
     */
    public void setListener(GoogleIABListener listener) {
        this.listener = listener;
    }


    /**
     * Null before initialize and after destroy.
     */
    public com.android.iab.IabHelper getIabHelper() {
        return iabHelper;
    }

}
