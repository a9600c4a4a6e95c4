/*
 * Reads only resultStatus from the Alipay result map at construction; there is no setter, so the
 * value is fixed once built.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.Map;

/**
 * The result map of the Alipay SDK; "9000" in resultStatus means paid.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a map without the key, leaves resultStatus null, so compare with
        // "9000".equals(getResultStatus()).
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
