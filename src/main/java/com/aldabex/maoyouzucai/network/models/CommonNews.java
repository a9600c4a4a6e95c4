/*
 * Wraps a list of RecommandData.NewsBean items, reusing that nested bean type instead of declaring
 * its own.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class CommonNews {

    private List<RecommandData.NewsBean> items;

    public List<RecommandData.NewsBean> getItems() {
        return items;
    }

    public void setItems(List<RecommandData.NewsBean> items) {
        this.items = items;
    }

}
