package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The news categories.
 */
public class Tabs {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * A news category: type is the category id, value its title. value is public since the
     * fixed tabs are built in code.
     */
    public static class Item {

        private int type;
        public String value;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
