/*
 * Wraps a list of HomePlans.Item.Plan entries; items stays null until setItems is called.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class Plans {

    private List<HomePlans.Item.Plan> items;

    public List<HomePlans.Item.Plan> getItems() {
        return items;
    }

    public void setItems(List<HomePlans.Item.Plan> items) {
        this.items = items;
    }
}
