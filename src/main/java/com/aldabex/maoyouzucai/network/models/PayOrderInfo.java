/*
 * Holds the two strings of a created payment order, kept apart so the order id can serve the
 * status query while orderInfo goes to the payment SDK unchanged.
 */
package com.aldabex.maoyouzucai.network.models;

/**
 * A payment order: its id for the status query, and the string handed to the payment SDK
 * (for WeChat a JSON object with appid, partnerid, prepayid, noncestr, timestamp, package, sign).
 */
public class PayOrderInfo {

    private String orderId;
    /**
     * Stored as one string, so for WeChat it must be parsed as JSON before its fields can be read.
     */
    private String orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
