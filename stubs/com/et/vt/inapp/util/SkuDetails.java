package com.et.vt.inapp.util;

/** Stand-in for the billing helper's item details: its display price. */
public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
