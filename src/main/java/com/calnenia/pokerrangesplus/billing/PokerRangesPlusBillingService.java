/*
 * Connects to Play Billing, looks up product details, launches purchases and records what the user
 * owns in LicenseRegistry. Purchase flows run in two steps: a purchase* method queries one
 * product's details, and the details are handed on the UI thread to
 * InitiatePurchaseAfterInfoRetrievedListener, which launches the billing flow. The outcome comes
 * back through purchasesUpdatedListener into handlePurchase. At startup, initialize connects and
 * then updatePurchaseState checks subscriptions, then one-time products, granting or revoking each
 * license before calling the completion listener. The product id fields start at their base values
 * and can be rewritten once by setReferrer before any query is made.
 */
package com.calnenia.pokerrangesplus.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.calnenia.pokerrangesplus.ui.billing.ItemPurchasedListener;
import com.calnenia.pokerrangesplus.ui.billing.SelectedUpgradePathType;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PokerRangesPlusBillingService {

    /**
     * Base product ids. setReferrer can add a suffix to the monthly, annual and lifetime ids, but
     * the weekly and introductory ids are always used as they stand.
     */
    private static final String WEEKLY_PRODUCT_ID = "gtorangesplus.live.weekly";
    private static final String MONTHLY_PRODUCT_ID = "gtorangesplus.live.monthly";
    private static final String ANNUAL_PRODUCT_ID = "gtorangesplus.live.annual";
    private static final String LIFETIME_PRODUCT_ID = "gtorangesplus.live.lifetime";
    private static final String INTRODUCTORY_OFFER_PRODUCT_ID = "gtorangesplus.live.weekly.intro";

    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * These fields start at the base ids and are read by handlePurchase and the queryFor* methods.
     * setReferrer changes them in place, so a referrer must be set before any query for it to take
     * effect.
     */
    private String productIdLifetime = LIFETIME_PRODUCT_ID;
    private String productIdAnnual = ANNUAL_PRODUCT_ID;
    private String productIdMonthly = MONTHLY_PRODUCT_ID;
    private ItemPurchasedListener itemPurchasedListener;
    private final LicenseRegistry licenseRegistry;

    /**
     * Registered with the client in the constructor, so it receives the result of every flow
     * started by launchBillingFlow. A non-OK response or a null list is ignored, which covers a
     * user cancelling the flow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }


    };

    /**
     * Uses a listener that only logs a warning. Any purchase still reaches LicenseRegistry through
     * handlePurchase, but no one is notified.
     */
    public PokerRangesPlusBillingService(Activity activity) {
        this(activity, new ItemPurchasedListener() {
            @Override
            public void onPurchased(SelectedUpgradePathType selectedUpgradePathType) {
                PokerRangesPlusLogger.w("#onPurchased on the NULL implementation of the PokerRangesPlusBillingService ... THIS SHOULD NEVER HAPPEN!");
            }
        });
    }

    public PokerRangesPlusBillingService(Activity activity, ItemPurchasedListener itemPurchasedListener) {
        this.activity = activity;
        this.licenseRegistry = new LicenseRegistry(activity);
        // The client is only built here. initialize must call startConnection before any query or
        // purchase. Pending purchases are enabled for one-time products.
        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        this.itemPurchasedListener = itemPurchasedListener;
    }

    /**
     * Adds the referrer suffix after a dot. A null referrer returns the id as it is, so
     * updatePurchaseState can include the base ids by passing null.
     */
    private String getSkuFromReferrer(String sku, Referrer referrer) {
        if (referrer == null) {
            return sku;
        } else {
            return sku + "." + referrer.getSkuSuffix();
        }
    }

    /**
     * Only the PURCHASED state grants anything, so a pending purchase is ignored here. Ids are
     * compared with the current fields, so a suffixed annual id matches only if setReferrer was
     * given the same referrer. Weekly and introductory ids both grant WEEKLY. Unknown ids grant
     * nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user
            List<SelectedUpgradePathType> grantsToGive = new ArrayList<>();

            List<String> purchasedProductIds = purchase.getProducts();

            for (String productId : purchasedProductIds) {

                if (productIdAnnual.equals(productId)) {
                    licenseRegistry.markSubscriptionPurchased();
                    grantsToGive.add(SelectedUpgradePathType.ANNUAL);
                } else if (productIdMonthly.equals(productId)) {
                    licenseRegistry.markSubscriptionPurchased();
                    grantsToGive.add(SelectedUpgradePathType.MONTHLY);
                } else if (WEEKLY_PRODUCT_ID.equals(productId)) {
                    licenseRegistry.markSubscriptionPurchased();
                    grantsToGive.add(SelectedUpgradePathType.WEEKLY);
                } else if (INTRODUCTORY_OFFER_PRODUCT_ID.equals(productId)) {
                    licenseRegistry.markSubscriptionPurchased();
                    grantsToGive.add(SelectedUpgradePathType.WEEKLY);
                } else if (productIdLifetime.equals(productId)) {
                    licenseRegistry.markLifetimePurchased();
                    grantsToGive.add(SelectedUpgradePathType.LIFETIME);
                }
            }

            // Acknowledge the purchase
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        PokerRangesPlusLogger.i("Purchase acknowledged.");
                    }
                });
            }

            // The listener is called once for each matched product, as soon as the acknowledgement
            // request is sent and without waiting for its response.
            for (SelectedUpgradePathType grantToGive : grantsToGive) {
                itemPurchasedListener.onPurchased(grantToGive);
            }
        }
    }

    private void notifyOfferDetailFound(UpgradeInfoRetrievedListener listener, ProductDetails productDetail, ProductDetails.SubscriptionOfferDetails baseOffer, ProductDetails.SubscriptionOfferDetails nextOffer, SelectedUpgradePathType selectedUpgradePathType) {
        // The item is built and the listener is called on the activity's UI thread, so listeners
        // can touch views directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PokerRangeSubscription pokerRangeSubscription = new PokerRangeSubscription(baseOffer, nextOffer, selectedUpgradePathType, productDetail);
                listener.onReceived(pokerRangeSubscription);
            }
        });
    }

    private void notifyOneTimeDetailFound(UpgradeInfoRetrievedListener listener, ProductDetails productDetail, ProductDetails.OneTimePurchaseOfferDetails oneTimeOfferDetail, SelectedUpgradePathType selectedUpgradePathType) {
        // Same as notifyOfferDetailFound, for a one-time product.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PokerAppOneTime pokerAppOneTime = new PokerAppOneTime(oneTimeOfferDetail, productDetail, selectedUpgradePathType);
                listener.onReceived(pokerAppOneTime);
            }
        });
    }

    /**
     * Queries a single product. The listener is called only when the response is OK and at least
     * one product comes back. On any other response, nothing is called.
     */
    private void queryForProducts(UpgradeInfoRetrievedListener listener, String theProductId, SelectedUpgradePathType selectedUpgradePathType, String productType) {
        // Query for product details
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        Collections.singletonList(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(theProductId)
                                        .setProductType(productType)
                                        .build()))
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                // Check if the result is successful
                List<ProductDetails> foundProductDetails = queryProductDetailsResult.getProductDetailsList();
                if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                    // If there were no results found, just drop and do nothing
                    if (foundProductDetails.isEmpty()) {
                        PokerRangesPlusLogger.w("#onProductDetailsResponse No Product IDs found ... ignoring.");
                        return;
                    }

                    PokerRangesPlusLogger.d("#onProductDetailsResponse Found at least one Product ... Using the first one.");
                    ProductDetails productDetail = foundProductDetails.get(0);
                    // The branch is chosen by the type on the returned details, not by the
                    // productType argument. Any other type produces no callback.
                    if (BillingClient.ProductType.SUBS.equals(productDetail.getProductType())) {
                        ProductDetails.SubscriptionOfferDetails baseOffer = null;
                        ProductDetails.SubscriptionOfferDetails nextOffer = null;

                        // The base plan's offer has a null offer id and any other offer has an id.
                        // Each offer with an id overwrites nextOffer, so with offers [base,
                        // promoA, promoB] the result is baseOffer=base and nextOffer=promoB.
                        for (ProductDetails.SubscriptionOfferDetails offerDetail : productDetail.getSubscriptionOfferDetails()) {
                            if (offerDetail.getOfferId() == null) {
                                baseOffer = offerDetail;
                            } else {
                                nextOffer = offerDetail;
                            }
                        }

                        notifyOfferDetailFound(listener, productDetail, baseOffer, nextOffer, selectedUpgradePathType);
                    } else if (BillingClient.ProductType.INAPP.equals(productDetail.getProductType())) {
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();
                        notifyOneTimeDetailFound(listener, productDetail, oneTimePurchaseOfferDetails, selectedUpgradePathType);
                    }
                } else {
                    PokerRangesPlusLogger.w("#onProductDetailsResponse failed with response code [" + billingResult.getResponseCode() + "]. Not calling back.");
                }
            }
        });
    }

    /**
     * Ends the connection opened by initialize.
     */
    public void cleanup() {
        if (billingClient != null) {
            PokerRangesPlusLogger.d("#cleanup: billingClient is present... ending connection");
            billingClient.endConnection();
        }
    }

    /**
     * completedListener is called only after setup returns OK and both purchase queries in
     * updatePurchaseState succeed. A disconnection is only logged.
     */
    public void initialize(BillingInitializationFinishedListener completedListener) {
        // Connect to Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    PokerRangesPlusLogger.i("The BillingClient is ready. You can query purchases here.");
                    updatePurchaseState(completedListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                PokerRangesPlusLogger.i("#onBillingServiceDisconnected ... Try to restart the connection on the next request to Google Play by calling the startConnection() method.");

            }
        });
    }

    /**
     * Each purchase method runs a details query and then launches the billing flow. If the query
     * finds no product, no flow is shown.
     */
    public void purchaseAnnual() {
        queryForAnnualUpgrade(new InitiatePurchaseAfterInfoRetrievedListener());
    }

    public void purchaseIntroductoryOffer() {
        queryForIntroductoryOffer(new InitiatePurchaseAfterInfoRetrievedListener());
    }

    public void purchaseLifetime() {
        queryForLifetimeUpgrade(new InitiatePurchaseAfterInfoRetrievedListener());
    }

    public void purchaseMonthly() {
        queryForMonthlyUpgrade(new InitiatePurchaseAfterInfoRetrievedListener());
    }

    public void purchaseWeekly() {
        queryForWeeklyUpgrade(new InitiatePurchaseAfterInfoRetrievedListener());
    }

    public void queryForAnnualUpgrade(UpgradeInfoRetrievedListener listener) {
        queryForProducts(listener, productIdAnnual, SelectedUpgradePathType.ANNUAL, BillingClient.ProductType.SUBS);
    }

    /**
     * The introductory offer has its own subscription product id, and it is reported as WEEKLY.
     */
    public void queryForIntroductoryOffer(UpgradeInfoRetrievedListener listener) {
        queryForProducts(listener, INTRODUCTORY_OFFER_PRODUCT_ID, SelectedUpgradePathType.WEEKLY, BillingClient.ProductType.SUBS);
    }

    public void queryForLifetimeUpgrade(UpgradeInfoRetrievedListener listener) {
        queryForProducts(listener, productIdLifetime, SelectedUpgradePathType.LIFETIME, BillingClient.ProductType.INAPP);
    }

    public void queryForMonthlyUpgrade(UpgradeInfoRetrievedListener listener) {
        queryForProducts(listener, productIdMonthly, SelectedUpgradePathType.MONTHLY, BillingClient.ProductType.SUBS);
    }

    public void queryForWeeklyUpgrade(UpgradeInfoRetrievedListener listener) {
        queryForProducts(listener, WEEKLY_PRODUCT_ID, SelectedUpgradePathType.WEEKLY, BillingClient.ProductType.SUBS);
    }

    /**
     * Adds the suffix to the lifetime, annual and monthly ids. For example, a suffix of "gold"
     * turns MONTHLY_PRODUCT_ID into MONTHLY_PRODUCT_ID + ".gold". A null referrer leaves the ids
     * unchanged.
     */
    public void setReferrer(Referrer referrer) {
        if (referrer != null) {
            String oldSkuLifetime = this.productIdLifetime;
            this.productIdLifetime = this.productIdLifetime + "." + referrer.getSkuSuffix();
            PokerRangesPlusLogger.i("Overriding oldSkuLifetime of [" + oldSkuLifetime + "] to new one [" + this.productIdLifetime + "]");

            String oldSkuAnnual = this.productIdAnnual;
            this.productIdAnnual = this.productIdAnnual + "." + referrer.getSkuSuffix();
            PokerRangesPlusLogger.i("Overriding oldSkuAnnual of [" + oldSkuAnnual + "] to new one [" + this.productIdAnnual + "]");

            String oldSkuMonthly = this.productIdMonthly;
            this.productIdMonthly = this.productIdMonthly + "." + referrer.getSkuSuffix();
            PokerRangesPlusLogger.i("Overriding oldSkuMonthly of [" + oldSkuMonthly + "] to new one [" + this.productIdMonthly + "]");
        }
    }

    public void updatePurchaseState(BillingInitializationFinishedListener listener) {
        // SUBS is checked first, then INAPP. A new mutable list is built because the overload
        // below removes entries from it.
        LinkedList<String> allProductTypes = new LinkedList<>(Arrays.asList(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP));
        updatePurchaseState(listener, allProductTypes);
    }

    /**
     * Handles the head of productTypes in one async query, removes it, then calls itself again for
     * the rest. The caller's list is emptied as it goes. When it is empty, onComplete fires at
     * once.
     */
    public void updatePurchaseState(BillingInitializationFinishedListener completedListener, LinkedList<String> productTypes) {
        if (productTypes.isEmpty()) {
            completedListener.onComplete();
            return;
        }

        String productType = productTypes.getFirst();

        PokerRangesPlusLogger.i("Querying purchases for productType [" + productType + "]");

        // null comes first so the unsuffixed base ids are accepted. Every Referrer value is
        // accepted too, whatever setReferrer chose. This lets a purchase made under any referrer
        // keep its license.
        List<Referrer> referrersToCheck = new ArrayList<>();
        referrersToCheck.add(null);
        referrersToCheck.addAll(Arrays.asList(Referrer.values()));

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Set<String> purchasedProductIds = new HashSet<>();
                    for (Purchase purchase : purchases) {
                        List<String> purchasedProducts = purchase.getProducts();

                        for (String id : purchasedProducts) {
                            purchasedProductIds.add(id);
                            PokerRangesPlusLogger.i("Found productId [" + id + "] was purchased! Hooray!");
                        }
                    }

                    // With 9 referrers plus null there are 10 entries, but APS and BTG share the
                    // "aps" suffix. The subscription set therefore holds 2 + 9 monthly + 9 annual
                    // = 20 ids, and the lifetime set holds 9.
                    Set<String> acceptableSubscriptionSkus = new HashSet<>();
                    Set<String> acceptableLifetimeSkus = new HashSet<>();

                    acceptableSubscriptionSkus.add(getSkuFromReferrer(WEEKLY_PRODUCT_ID, null));
                    acceptableSubscriptionSkus.add(getSkuFromReferrer(INTRODUCTORY_OFFER_PRODUCT_ID, null));
                    for (Referrer referrer : referrersToCheck) {
                        acceptableSubscriptionSkus.add(getSkuFromReferrer(MONTHLY_PRODUCT_ID, referrer));
                        acceptableSubscriptionSkus.add(getSkuFromReferrer(ANNUAL_PRODUCT_ID, referrer));
                        acceptableLifetimeSkus.add(getSkuFromReferrer(LIFETIME_PRODUCT_ID, referrer));
                    }

                    boolean foundSubscriptionPurchase = false;
                    String skuMatchingSubscription = null;
                    // The subscription license follows this query alone: one matching id marks it,
                    // and no match revokes it.
                    if (BillingClient.ProductType.SUBS.equals(productType)) {
                        PokerRangesPlusLogger.i("Full list of acceptable subscription SKUs: " + Arrays.toString(acceptableSubscriptionSkus.toArray()));
                        for (String productIdPurchased : purchasedProductIds) {
                            if (acceptableSubscriptionSkus.contains(productIdPurchased)) {
                                foundSubscriptionPurchase = true;
                                skuMatchingSubscription = productIdPurchased;
                                break;
                            }
                        }

                        if (foundSubscriptionPurchase) {
                            PokerRangesPlusLogger.i("Found a subscription [" + skuMatchingSubscription + "] was purchased and matches an acceptable productId. Marking subscription purchased.");
                            licenseRegistry.markSubscriptionPurchased();
                        } else {
                            PokerRangesPlusLogger.i("Found no active subscriptions. Revoking license now.");
                            licenseRegistry.revokeSubscriptionPurchased();
                        }
                    }

                    boolean foundLifetimePurchase = false;
                    String skuMatchingLifetime = null;
                    // The lifetime license is granted or revoked the same way, but only during the
                    // INAPP pass.
                    if (BillingClient.ProductType.INAPP.equals(productType)) {
                        for (String productIdPurchased : purchasedProductIds) {
                            if (acceptableLifetimeSkus.contains(productIdPurchased)) {
                                foundLifetimePurchase = true;
                                skuMatchingLifetime = productIdPurchased;
                                break;
                            }
                        }

                        if (foundLifetimePurchase) {
                            PokerRangesPlusLogger.i("Found a LIFETIME PURCHASE [" + skuMatchingLifetime + "] was purchased in list: [" + Arrays.toString(purchasedProductIds.toArray()) + "]. Marking lifetime purchased.");
                            licenseRegistry.markLifetimePurchased();
                        } else {
                            PokerRangesPlusLogger.i("Found no active LIFETIME. Revoking license now.");
                            licenseRegistry.revokeLifetimePurchased();
                        }
                    }

                    // Remove the current productType then call the next in the stack
                    productTypes.remove(productType);
                    updatePurchaseState(completedListener, productTypes);
                }
            }
        });
    }

    /**
     * Turns the details found by a query into a billing flow. An offer token is set only when the
     * item reports one.
     */
    private class InitiatePurchaseAfterInfoRetrievedListener implements UpgradeInfoRetrievedListener {

        @Override
        public void onReceived(PokerAppInAppPurchaseItem pokerAppInAppPurchaseItem) {
            String offerToken = pokerAppInAppPurchaseItem.getNextOfferToken();
            BillingFlowParams.ProductDetailsParams.Builder productDetailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(pokerAppInAppPurchaseItem.getProductDetail());

            if (pokerAppInAppPurchaseItem.getNextOfferToken() != null) {
                productDetailsBuilder = productDetailsBuilder.setOfferToken(offerToken);
            }

            // Start the billing flow.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productDetailsBuilder.build()))
                    .build();
            // The result of launching is not checked. The purchase outcome arrives later through
            // purchasesUpdatedListener.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }
}
