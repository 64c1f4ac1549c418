/*
 * Wraps a Play Billing client. The constructor builds the client with this object as the purchase
 * listener and connects, and a successful setup loads product details and owned purchases. Details
 * for subscriptions and then in-app items are gathered into one map and written to the local
 * database on a background thread. Purchases, whether from a query or from a finished purchase
 * flow, are filtered to completed ones, stored, then consumed or acknowledged. Every client call
 * goes through runWhenConnected, which reads the shared connected flag to either run now or open a
 * connection first; error codes are logged, and some are shown through the listener or trigger a
 * reconnect or re-query.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.view.activity.BaseActivity;

import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BillingClient setup, connection, and error handling are handled here. All operations (product
 * details, purchases, etc) must be called from a connected BillingClient.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Tag passed to every debug log call in this class.
     */
    private static final String logTag = "d.e.a.n";
    /**
     * Completed purchases kept by processPurchases. queryPurchases clears it before each reload,
     * but purchase-flow results are appended, so it can hold entries from both sources.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private Context context;
    private BillingListener listener;

    /**
     * Set in the constructor and set to null only by destroy; only isSubscriptionSupported and
     * destroy check it for null.
     */
    private BillingClient billingClient;
    /**
     * Set true when setup returns OK and false when the service disconnects; runWhenConnected
     * reads it to decide whether to reconnect first.
     */
    private boolean connected;
    /**
     * Tokens already passed to consumePurchase, created on first use, so a token that appears
     * again in a later query or update is not consumed twice.
     */
    private Set<String> consumedTokens;

    public BillingManager(@NonNull Context context, @NonNull BillingListener listener) {
        this.context = context;
        this.listener = listener;

        BaseActivity.logDebug(logTag, "Creating Billing client.");
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Pending purchases are enabled on the builder before build; they are then reported with
        // state PENDING, which processPurchases only logs.
        builder.enablePendingPurchases();
        // Registers this instance so purchase-flow results arrive in onPurchasesUpdated.
        builder.setListener(this);

        billingClient = builder.build();
        // Connects right away; the inventory queries run later, from the setup callback.
        connect();
    }

    /** Checks support for subscriptions. */
    private boolean isSubscriptionSupported() {
        if(billingClient==null){
            BaseActivity.logDebug(logTag, "Billing client was null and quitting");
            return false;
        }

        // Any response code other than OK is shown to the user as an error and yields false.
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            BaseActivity.logDebug(logTag, "areSubscriptionsSupported() got an error response: "
                    + result.getResponseCode());
            Analytics.logEvent("BillingManager","areSubscriptionsSupported","areSubscriptionsSupported() got an error response: "
                    + result.getResponseCode());
            // Runs on every failing check, so each queryPurchases or launchPurchaseFlow call on
            // such a device shows the message again.
            listener.showError(context.getString(R.string.err_subscription_not_supported));
        }
        return result.getResponseCode() == BillingResponseCode.OK;
    }

    /** Start a connection to the BillingClient if it's not already connected. */
    private void connect() {
        BaseActivity.logDebug(logTag, "connectToPlayBillingService");
        // If the client already reports ready nothing happens, so the inventory queries run only
        // on a connection this call opens.
        if (!billingClient.isReady()) {
            // Both queries run inside the setup callback, so they start only after setup returns
            // OK.
            startConnection(()->{
                BaseActivity.logDebug(logTag, "Setup successful. Querying inventory.");
                querySkuDetails();
                queryPurchases();
            });
        }
    }

    /**
     * Loads in-app and, if supported, subscription purchases from Google Play and processes them.
     */
    private void queryPurchases() {
        runWhenConnected(() -> {
            // Cleared first so processPurchases rebuilds the shared list from this query's
            // results.
            purchases.clear();

            // Check for in-app purchases.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // Both query results are merged into this local list; a null list from either query is
            // skipped.
            List<Purchase> purchaseList = new ArrayList<>();
            if (purchasesResult.getPurchasesList() != null) {
                purchaseList.addAll(purchasesResult.getPurchasesList());
            }

            // Check for subscription purchases.
            if (isSubscriptionSupported()) {
                List<Purchase> subscriptionPurchases =
                        billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                if (subscriptionPurchases != null) {
                    BaseActivity.logDebug(logTag, "Subscription purchase result size: "
                            + subscriptionPurchases.size());
                    purchaseList.addAll(subscriptionPurchases);
                } else
                    BaseActivity.logDebug(logTag, "Subscription purchase result is null:");
            }

            BaseActivity.logDebug(logTag, "Local Query Purchase List Size: " + purchaseList.size());

            processPurchases(purchaseList);
        });
    }

    /**
     * Queries SKU details for subscriptions, then for in-app products.
     */
    private void querySkuDetails() {
        // Shared by both queries, so subscription and in-app details end up in one map keyed by
        // SKU, saved by the last query.
        final Map<String, SkuDetails> skuMap = new HashMap<>();
        final @BillingClient.SkuType String skuType = BillingClient.SkuType.SUBS;
        final List<String> skuList = SkuLists.skusFor(skuType);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(skuType);
        // The in-app query is the callback of the subscription query, so it starts only after the
        // subscription response arrives, OK or not. Its own callback is null, which makes it the
        // query that saves the map.
        querySkus(skuMap, params, skuType, () -> {
            final @BillingClient.SkuType String skuType1 = BillingClient.SkuType.INAPP;
            final List<String> skuList1 = SkuLists.skusFor(skuType1);
            final SkuDetailsParams.Builder params1 = SkuDetailsParams.newBuilder();
            params1.setSkusList(skuList1);
            params1.setType(skuType1);
            querySkus(skuMap, params1, skuType1, null);
        });
    }

    private void addPurchase(@NonNull Purchase purchase) {
        BaseActivity.logDebug(logTag, "Got a purchase: " + purchase);
        purchases.add(purchase);
    }

    // Start a connection to Play Billing. Optionally provide a Runnable that
    // will be executed if and when Play Billing is set up and ready.
    private void startConnection(Runnable onSuccess) {
        // The listener may be called long after this returns; onSuccess runs only for an OK
        // result, and a null onSuccess just marks the client connected.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                BaseActivity.logDebug(logTag, "Setup finished");
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    connected = true;
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }
                // Runs for every result, including OK, where it only logs; SERVICE_DISCONNECTED
                // shows an error and calls connect again.
                handleBillingError(billingResult);

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next runWhenConnected call opens a new connection.
                connected = false;
            }
        });
    }

    /**
     * Maps each purchase to a PurchaseDetails row. getSkus().get(0) requires at least one SKU per
     * purchase, and only that first SKU is stored.
     */
    private void savePurchases(List<Purchase> purchaseList){
        List<PurchaseDetails> purchaseDetailsList = new ArrayList<>();
        for (Purchase purchase: purchaseList){
            PurchaseDetails purchaseDetails = new PurchaseDetails();
            purchaseDetails.purchaseToken = purchase.getPurchaseToken();
            purchaseDetails.orderId = purchase.getOrderId();
            purchaseDetails.skuId = purchase.getSkus().get(0);
            purchaseDetails.purchaseTime = purchase.getPurchaseTime();

            purchaseDetailsList.add(purchaseDetails);
        }
        // The insert runs on a new thread, so this returns before rows are written and no result
        // or error comes back.
        new Thread(()->{
            AppDatabase.getInstance(context).
                    getBillingDao().insertPurchases(purchaseDetailsList);
        }).start();
    }

    private void acknowledgePurchase(Purchase purchase){
        runWhenConnected(()->{
            AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
            params.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
            // The result is only logged and sent to analytics; a failed acknowledgement is not
            // retried here.
            AcknowledgePurchaseResponseListener listener = result -> {
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    BaseActivity.logDebug(logTag, "onAcknowledgePurchaseResponse: "
                            + result.getResponseCode());
                    Analytics.logEvent("BillingManager","Subs","Success");
                } else {
                    BaseActivity.logDebug(logTag, "onAcknowledgePurchaseResponse: "
                            + result.getDebugMessage());
                    Analytics.logEvent("BillingManager","Subs","Fail "+ result.getDebugMessage());
                }
            };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        });
    }

    /**
     * Maps a response code to a reaction: most codes are only logged, SERVICE_DISCONNECTED and
     * SERVICE_UNAVAILABLE show a message through the listener, and ITEM_ALREADY_OWNED reloads
     * purchases.
     */
    private void handleBillingError(@NonNull BillingResult billingResult){
        Analytics.logEvent("BillingManager","Result","Fail "+ billingResult.getResponseCode());
        switch (billingResult.getResponseCode()) {
            case BillingResponseCode.SERVICE_DISCONNECTED:
                listener.showError(context.getString(R.string.err_service_disconnected));
                // connect does nothing if the client reports ready; otherwise it reconnects and
                // reruns both inventory queries.
                connect();
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                BaseActivity.logDebug(logTag, "Billing feature is not supported on your device");
                break;
            case BillingResponseCode.SERVICE_TIMEOUT:
                BaseActivity.logDebug(logTag, "Billing service timeout occurred");
                break;
            case BillingResponseCode.USER_CANCELED:
                BaseActivity.logDebug(logTag, "User has cancelled Purchase!");
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                listener.showError(context.getString(R.string.err_no_internet));
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                BaseActivity.logDebug(logTag, "Product is not available for purchase");
                break;
            case BillingResponseCode.OK:
                BaseActivity.logDebug(logTag, "Setup successful!");
                break;
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
                BaseActivity.logDebug(logTag,
                        "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;
            case BillingResponseCode.ERROR:
                BaseActivity.logDebug(logTag, "fatal error during API action");
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                BaseActivity.logDebug(logTag, "Failure to purchase since item is already owned");
                // Reloading purchases lets the already-owned item be processed again, consumed or
                // acknowledged, without a new purchase.
                queryPurchases();
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                BaseActivity.logDebug(logTag, "Failure to consume since item is not owned");
                break;
            default:
                BaseActivity.logDebug(logTag, "Billing unavailable. Please check your device");

        }
    }

    /**
     * Runs one asynchronous details query and merges OK results into skuMap, replacing entries
     * with the same SKU. With a callback, the callback runs next and nothing is saved; without
     * one, the collected map is saved, or an error is logged if it is empty.
     */
    private void querySkus(final Map<String, SkuDetails> skuMap,
                           SkuDetailsParams.Builder params,
                           final @BillingClient.SkuType String skuType,
                           Runnable callback){
        runWhenConnected(() -> billingClient.querySkuDetailsAsync(
                params.build(), (billingResult, skuDetailsList) -> {
                    // A failed query adds nothing but does not stop the chain; the callback still
                    // runs below.
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        BaseActivity.logDebug(logTag, "Unsuccessful query for type: "
                                + skuType + ". Error code: " + billingResult.getResponseCode());
                        Analytics.logEvent("BillingManager","query",
                                "Unsuccessful query for type: "
                                        + skuType + ". Error code: " + billingResult.getResponseCode());
                    } else if (skuDetailsList != null
                            && skuDetailsList.size() > 0) {
                        for (SkuDetails details : skuDetailsList) {
                            skuMap.put(details.getSku(), details);
                        }
                    }
                    if (callback != null) {
                        callback.run();
                        // Returning here leaves saving to the last query in the chain, so the map
                        // is written once with both types.
                        return;
                    }

                    // Example: if the subscription query fails and the in-app query returns two
                    // items, the map has two entries and both are saved; if both fail, nothing is
                    // saved.
                    if(skuMap.size()==0){
                        BaseActivity.logDebug(logTag, "sku error: "
                                + context.getString(R.string.err_no_sku));
                    }
                    else{
                        BaseActivity.logDebug(logTag, "storing sku list locally");
                        saveSkus(skuMap);
                    }
                }));
    }

    /**
     * Adds completed purchases to the shared list, saves that list, then hands each purchase in
     * the input to consume or acknowledge.
     */
    private void processPurchases(@NonNull List<Purchase> purchaseList) {
        if(purchaseList.size()>0){
            BaseActivity.logDebug(logTag, "purchase list size: "
                    + purchaseList.size());
        }
        for (Purchase purchase : purchaseList) {
            @Purchase.PurchaseState int purchaseState =
                    purchase.getPurchaseState();
            // Only PURCHASED items are kept; PENDING ones are logged with their first SKU, and any
            // other state is ignored.
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                addPurchase(purchase);
            } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                BaseActivity.logDebug(logTag, "Received a pending purchase of SKU: "
                        + purchase.getSkus().get(0));
            }
        }
        // Saves the whole shared list, not just this call's input, so after a flow result it also
        // includes purchases kept from the last query.
        savePurchases(purchases);

        for (Purchase purchase : purchaseList) {
            // The SKU one_apple2 is consumed so it can be bought again; every other SKU is
            // acknowledged. Only the first SKU of each purchase is checked.
            if (purchase.getSkus().get(0).equals("one_apple2")) {
                consumePurchase(purchase);
            }
            else{
                acknowledgePurchase(purchase);
            }
        }

    }

    /**
     * Converts each map value into a SkuDetails2 row; any type other than subs is stored as inapp,
     * and the original JSON is kept with the price.
     */
    private void saveSkus(Map<String, SkuDetails> skuDetails){
        List<SkuDetails2> skuDetailsList = new ArrayList<>();
        for (String key:skuDetails.keySet()) {
            SkuDetails details = skuDetails.get(key);
            if(details!=null){
                SkuDetails2 skuDetail = new SkuDetails2();
                skuDetail.skuId = details.getSku();
                skuDetail.skuType = details.getType().equals(BillingClient.SkuType.SUBS)?
                        BillingClient.SkuType.SUBS:BillingClient.SkuType.INAPP;
                skuDetail.skuPrice = details.getPrice();
                skuDetail.originalJson = details.getOriginalJson();
                skuDetailsList.add(skuDetail);
            }
        }
        // As in savePurchases, the insert runs on a new thread and its result is not observed.
        new Thread(()->{
            AppDatabase.getInstance(context).
                    getBillingDao().insertSkuDetails(skuDetailsList);
        }).start();
    }

    /**
     * Consumes a purchase at most once per manager by recording its token before the asynchronous
     * call; a failed consume leaves the token recorded, so this instance does not retry it.
     */
    private void consumePurchase(Purchase purchase) {
        // The set is created on the first call, when it cannot yet hold the token, so the contains
        // check is needed only in the else branch.
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else if (consumedTokens.contains(purchase.getPurchaseToken())) {
            BaseActivity.logDebug(logTag, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumedTokens.add(purchase.getPurchaseToken());

        // Built before the connection check so the same listener is used whether the call runs now
        // or after reconnecting.
        ConsumeResponseListener onConsumeListener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                BaseActivity.logDebug(logTag, "onConsumeResponse, Purchase Token: " + purchaseToken);
                Analytics.logEvent("BillingManager","LifeTime","Success");
            } else {
                BaseActivity.logDebug(logTag, "onConsumeResponse: " + billingResult.getDebugMessage());
                Analytics.logEvent("BillingManager","LifeTime","Fail "+ billingResult.getDebugMessage());
            }
        };

        runWhenConnected(() -> {
            ConsumeParams.Builder params = ConsumeParams.newBuilder();
            params.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParms = params.build();
            billingClient.consumeAsync(consumeParms, onConsumeListener);
        });
    }

    // Called with the result of a purchase flow: processes the purchases on success,
    // otherwise handles the error.
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                    @Nullable List<Purchase> purchases) {
        BaseActivity.logDebug(logTag, "onPurchasesUpdate() responseCode: "
                + billingResult.getResponseCode());

        // An OK result with a null list goes to handleBillingError, which only logs for OK.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else {
            handleBillingError(billingResult);
        }
    }

    /**
     * When disconnected, the runnable becomes the setup callback, so it runs only if the new
     * connection returns OK and is dropped otherwise. Each call made while disconnected opens its
     * own connection attempt.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            // Not connected: reconnect and run the payload once setup succeeds.
            startConnection(runnable);
        }
    }

    /**
     * Starts the purchase screen for the given product, only when the subscription check passes;
     * the result arrives later in onPurchasesUpdated.
     */
    public void launchPurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails skuDetails){

        if (isSubscriptionSupported()) {
            runWhenConnected(() -> {
                BaseActivity.logDebug(logTag, "Launching in-app purchase flow.");
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(activity, purchaseParams);
            });
        }
    }

    /** Ends the billing client connection if the client is ready. */
    public void destroy() {
        BaseActivity.logDebug(logTag, "Destroying the manager.");

        // A client that is not ready is kept as it is, neither ended nor cleared.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            // Set to null so isSubscriptionSupported then returns false instead of calling the
            // ended client.
            billingClient = null;
        }
    }
}
