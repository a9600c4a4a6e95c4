/*
 * Keeps news tabs in the app SharedPreferences as three JSON strings: the raw server response, the
 * user's ordered list and the user's deleted list. Every read rebuilds from the latest server
 * response. Saved lists are matched to it by type, and the items returned are the server's own
 * objects, so saved entries contribute only their type and order. Reads see a save at once,
 * because apply updates the in-memory preferences before the disk write finishes.
 */
package com.aldabex.maoyouzucai.util;

import android.content.SharedPreferences;

import com.aldabex.maoyouzucai.network.models.Tabs;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 新闻栏目的本地保存：服务器返回的栏目、用户排好序的栏目和用户删掉的栏目都存在 SharedPreferences 里。
 * 栏目按 type 对应，读出时总以服务器最近一次返回的栏目为准：服务器已去掉的栏目不再出现，
 * 新增的栏目排在用户的栏目后面；推荐、早报、明星这几个写在代码里的栏目不是服务器栏目，不会读出来。
 */
public class TabsUtils {

    private static final String KEY_TABS = "news_tabs";
    private static final String KEY_NOT_DELETED = "news_tabs_not_deleted";
    private static final String KEY_DELETED = "news_tabs_deleted";

    private TabsUtils() {

    }

    /**
     * 保存服务器返回的栏目数据（Tabs 的 json）
     */
    public static void saveTabs(String tabsJson) {
        prefs().edit().putString(KEY_TABS, tabsJson).apply();
    }

    /**
     * 用户的栏目（按用户排的顺序），不含被删掉的
     */
    public static List<Tabs.Item> getNotDeletedTabs() {
        // Two passes build the result. Example: server types [1,2,3,4], saved order [3,9,1],
        // deleted [2]. Pass one keeps 3 and 1 in saved order and drops 9, which the server no
        // longer sends. Pass two walks the server order: 1 and 3 are already added, 2 is deleted
        // and 4 is appended, giving [3,1,4].
        Map<Integer, Tabs.Item> serverTabs = loadServerTabs();
        Set<Integer> deleted = typesOf(loadItems(KEY_DELETED));
        List<Tabs.Item> result = new ArrayList<>();
        // Shared by both passes so each type appears once, even when the saved list repeats it.
        Set<Integer> added = new HashSet<>();
        List<Tabs.Item> ordered = loadItems(KEY_NOT_DELETED);
        for (Tabs.Item item : ordered) {
            int type = item.getType();
            if (serverTabs.containsKey(type) && !deleted.contains(type) && added.add(type)) {
                result.add(serverTabs.get(type));
            }
        }
        for (Tabs.Item item : serverTabs.values()) {
            if (!deleted.contains(item.getType()) && added.add(item.getType())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 用户删掉的栏目（按删掉的顺序）
     */
    public static List<Tabs.Item> getDeletedTabs() {
        Map<Integer, Tabs.Item> serverTabs = loadServerTabs();
        List<Tabs.Item> result = new ArrayList<>();
        Set<Integer> added = new HashSet<>();
        // Only types the server still sends are returned, in the saved deletion order, and a
        // repeated type keeps its first entry.
        for (Tabs.Item item : loadItems(KEY_DELETED)) {
            int type = item.getType();
            if (serverTabs.containsKey(type) && added.add(type)) {
                result.add(serverTabs.get(type));
            }
        }
        return result;
    }

    /**
     * Stores full items, but reads use only each item's type; all display data comes from the
     * server response.
     */
    public static void saveNotDeletedTabs(List<Tabs.Item> tabs) {
        prefs().edit().putString(KEY_NOT_DELETED, new Gson().toJson(tabs)).apply();
    }

    public static void saveDeletedTabs(List<Tabs.Item> tabs) {
        prefs().edit().putString(KEY_DELETED, new Gson().toJson(tabs)).apply();
    }

    private static SharedPreferences prefs() {
        return GuessUtils.getAppPrefs();
    }

    /**
     * 服务器栏目，type -> 栏目，保持服务器给的顺序
     */
    private static Map<Integer, Tabs.Item> loadServerTabs() {
        // The LinkedHashMap keeps the server order for the append pass in getNotDeletedTabs; on a
        // repeated type the first item wins.
        Map<Integer, Tabs.Item> map = new LinkedHashMap<>();
        String json = prefs().getString(KEY_TABS, null);
        if (json == null) {
            return map;
        }
        try {
            Tabs tabs = new Gson().fromJson(json, Tabs.class);
            if (tabs != null && tabs.getItems() != null) {
                for (Tabs.Item item : tabs.getItems()) {
                    if (item != null && !map.containsKey(item.getType())) {
                        map.put(item.getType(), item);
                    }
                }
            }
        } catch (JsonParseException e) {
            // Missing or unparsable JSON leaves the map empty, so both getters then return empty
            // lists.
            StubLogger.logWarning("TabsUtils", "bad tabs json");
        }
        return map;
    }

    /**
     * Never returns null: absent or unparsable JSON gives an empty list, and null elements are
     * dropped so callers can call getType without checks.
     */
    private static List<Tabs.Item> loadItems(String key) {
        String json = prefs().getString(key, null);
        List<Tabs.Item> items = null;
        if (json != null) {
            try {
                items = new Gson().fromJson(json, new TypeToken<List<Tabs.Item>>() {
                }.getType());
            } catch (JsonParseException e) {
                items = null;
            }
        }
        List<Tabs.Item> result = new ArrayList<>();
        if (items != null) {
            for (Tabs.Item item : items) {
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private static Set<Integer> typesOf(List<Tabs.Item> items) {
        Set<Integer> types = new HashSet<>();
        for (Tabs.Item item : items) {
            types.add(item.getType());
        }
        return types;
    }
}
