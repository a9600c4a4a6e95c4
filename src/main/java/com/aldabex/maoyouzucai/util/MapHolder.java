/*
 * Wraps a map from position to picture path in a Serializable holder so it can travel as an Intent
 * extra.
 */
package com.aldabex.maoyouzucai.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 把选中的图片（位置 -> 路径）包成可序列化对象，放进 Intent 的 extra 里传递
 */
public class MapHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<Integer, String> map = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made through it reach the holder.
     */
    public Map<Integer, String> getMap() {
        return map;
    }

    /**
     * 存一份副本，之后再改原来的 map 不会影响已经放进 Intent 的内容
     */
    public void setMap(Map<Integer, String> map) {
        this.map = map == null ? new HashMap<Integer, String>() : new HashMap<>(map);
    }
}
