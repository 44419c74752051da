// Stand-in for Play Billing Library 8, written for this app.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to StandInPlayStore instead of Google Play. The connection succeeds at once; answers are
 * posted to the main looper, so listeners may touch views. A billing flow ends USER_CANCELED
 * unless the account owns the product (StandInPlayStore#addPurchaseForTest).
 */
public class BillingClient {

    /**
     * Only five response codes exist here, with the library's values; the library also has others,
     * such as ITEM_ALREADY_OWNED and ERROR.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams pendingPurchasesParams) {
            this.pendingPurchasesParams = pendingPurchasesParams;
            return this;
        }

        /** The stand-in's connection never drops on its own. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (listener == null || pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener and pending one-time purchases are required.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    private int connectionCode() {
        return connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /**
     * Connects at once and posts OK, while the library binds to the Play service asynchronously;
     * this stub never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int code = connectionCode();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = StandInPlayStore.product(product.productId);
            if (code == BillingResponseCode.OK && details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(code), new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        int code = connectionCode();
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : StandInPlayStore.owned(context)) {
            if (code == BillingResponseCode.OK && purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(code), purchases));
    }

    /** The "purchase sheet": the user pays only for what the account owns; else it is cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first entry of the list is read and the activity is ignored, while the library
        // opens Play's purchase screen over the activity.
        BillingFlowParams.ProductDetailsParams productParams = params.productDetailsParamsList.get(0);
        ProductDetails details = productParams.productDetails;
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        } else if (ProductType.SUBS.equals(details.getProductType()) && productParams.offerToken == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        List<Purchase> bought = null;
        for (Purchase purchase : StandInPlayStore.owned(context)) {
            if (purchase.getProducts().contains(details.getProductId())) {
                bought = Collections.singletonList(purchase);
            }
        }
        BillingResult flowResult = result(bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        List<Purchase> purchases = bought;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = connected ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        for (Purchase purchase : StandInPlayStore.owned(context)) {
            if (connected && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult answer = result(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }
}
