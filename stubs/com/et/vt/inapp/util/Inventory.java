package com.et.vt.inapp.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: item details and purchases by SKU. */
public class Inventory {

    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
