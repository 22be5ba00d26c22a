package com.et.vt.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app-store billing helper. It answers unpaid: setup succeeds, the inventory
 * lists each asked SKU at the stand-in's catalogue price with no purchase, and a purchase flow
 * ends in an error. Only a test's own call to {@link #acceptPurchasesForTest} makes it answer
 * bought: a purchase flow then succeeds (or answers 7, already owned) and the inventory holds it.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /** The stand-in's catalogue: every item costs this. */
    static final String CATALOGUE_PRICE = "0.99 EUR";

    private static boolean purchasesAccepted = false;
    private static final Set<String> owned = new HashSet<>();

    /** For tests only: true makes purchases go through; false answers unpaid and forgets them. */
    public static void acceptPurchasesForTest(boolean accepted) {
        purchasesAccepted = accepted;
        if (!accepted) {
            owned.clear();
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            inventory.skuDetails.put(sku, new SkuDetails(CATALOGUE_PRICE));
            if (owned.contains(sku)) {
                inventory.purchases.put(sku, new Purchase(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!purchasesAccepted) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
        } else if (!owned.add(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
        }
    }

    /** Purchases are answered at once, so no activity result belongs to the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
