package com.jalvetix.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in insertion order; a key may repeat and a value may be null.
 */
public class PairSet {
    private final List<Map.Entry<String, String>> pairs = new ArrayList<>();

    public void put(String key, String value) {
        pairs.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public List<Map.Entry<String, String>> getPairs() {
        return pairs;
    }
}
