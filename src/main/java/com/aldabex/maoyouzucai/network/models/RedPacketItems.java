/*
 * Pairs a list of ValidRps.Item entries with a boxed validCount; both stay null until set, and
 * nothing here ties validCount to the size of the list.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class RedPacketItems {
    private List<ValidRps.Item> items;
    private Integer validCount;

    public List<ValidRps.Item> getItems() {
        return items;
    }

    public void setItems(List<ValidRps.Item> items) {
        this.items = items;
    }

    public Integer getValidCount() {
        return validCount;
    }

    public void setValidCount(Integer validCount) {
        this.validCount = validCount;
    }
}
