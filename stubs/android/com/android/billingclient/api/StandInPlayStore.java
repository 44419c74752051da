// Stand-in for Play Billing Library 8, written for this app.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Play side of the stand-in: the app's product table and the purchases its Play account owns.
 * The account belongs to the application, so each new application (each Robolectric test)
 * starts with none.
 */
public final class StandInPlayStore {

    private static final String PREFIX = "gtorangesplus.live.";
    /** Referrer SKU suffixes and the discount in percent of their products. */
    private static final String[] SUFFIXES = {"ata:25", "tier2:20", "discord:30", "gold:40", "aps:25", "bluff:25", "penguin:25", "loyalty:50"};
    /**
     * A fixed table filled by the static block, while Play serves the products and prices set for
     * the app in Play Console.
     */
    private static final Map<String, ProductDetails> PRODUCTS = new HashMap<>();
    /**
     * Purchases live only in memory, weakly keyed by application, and nothing here expires, renews
     * or refunds them; Play keeps purchases on the user's account.
     */
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();
    private static int lastToken;

    static {
        addSubscription("weekly", "Weekly upgrade", "week", 3_990_000L, null, 0);
        addSubscription("weekly.intro", "Weekly upgrade", "week", 3_990_000L, "intro", 990_000L);
        addSubscription("monthly", "Monthly upgrade", "month", 9_990_000L, "freetrial", 0);
        addSubscription("annual", "Annual upgrade", "year", 59_990_000L, "freetrial", 0);
        addLifetime("lifetime", 149_990_000L);
        for (String suffixDiscount : SUFFIXES) {
            String suffix = "." + suffixDiscount.split(":")[0];
            int percent = Integer.parseInt(suffixDiscount.split(":")[1]);
            addSubscription("monthly" + suffix, "Monthly upgrade, special offer", "month", discounted(9_990_000L, percent), "freetrial", 0);
            addSubscription("annual" + suffix, "Annual upgrade, special offer", "year", discounted(59_990_000L, percent), "freetrial", 0);
            addLifetime("lifetime" + suffix, discounted(149_990_000L, percent));
        }
    }

    /** Whole units less the discount, ending in .99 as store prices do. */
    private static long discounted(long micros, int percent) {
        return micros * (100 - percent) / 100 / 1_000_000 * 1_000_000 + 990_000;
    }

    /** A base plan offer at the full price and, with an offerId, an offer whose first period costs introMicros. */
    private static void addSubscription(String name, String title, String period, long micros, String offerId, long introMicros) {
        String id = PREFIX + name;
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        offers.add(new ProductDetails.SubscriptionOfferDetails(null, id + ":base", Arrays.asList(new ProductDetails.PricingPhase(micros))));
        if (offerId != null) {
            offers.add(new ProductDetails.SubscriptionOfferDetails(offerId, id + ":" + offerId,
                    Arrays.asList(new ProductDetails.PricingPhase(introMicros), new ProductDetails.PricingPhase(micros))));
        }
        PRODUCTS.put(id, new ProductDetails(id, BillingClient.ProductType.SUBS, title,
                "Every range and unlimited training, renewed every " + period + " until cancelled.", offers, null));
    }

    private static void addLifetime(String name, long micros) {
        PRODUCTS.put(PREFIX + name, new ProductDetails(PREFIX + name, BillingClient.ProductType.INAPP, "Lifetime upgrade",
                "Every range and unlimited training, paid once.", null, new ProductDetails.OneTimePurchaseOfferDetails(micros)));
    }

    static ProductDetails product(String productId) {
        return PRODUCTS.get(productId);
    }

    static synchronized List<Purchase> owned(Context context) {
        List<Purchase> owned = OWNED.get(context.getApplicationContext());
        return owned == null ? new ArrayList<>() : new ArrayList<>(owned);
    }

    /**
     * For tests only (the app never calls it): the Play account of the context's application now
     * owns the product, as if the user had paid. Purchase queries list it and a billing flow for
     * it completes with it.
     */
    public static synchronized Purchase addPurchaseForTest(Context context, String productId) {
        ProductDetails details = PRODUCTS.get(productId);
        if (details == null) {
            throw new IllegalArgumentException("No product [" + productId + "] in the stand-in's table");
        }
        // Tokens come from a process-wide counter, while Play issues opaque purchase tokens.
        Purchase purchase = new Purchase(productId, details.getProductType(), "standin-token-" + (++lastToken));
        OWNED.computeIfAbsent(context.getApplicationContext(), application -> new ArrayList<>()).add(purchase);
        return purchase;
    }
}
