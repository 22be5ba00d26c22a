package com.et.vt.inapp.util;

/** Stand-in for the billing helper's purchase record. */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
