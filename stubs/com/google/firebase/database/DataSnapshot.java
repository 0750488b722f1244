// Stand-in for Firebase Realtime Database's DataSnapshot: the value found at one path of the local JSON tree. Not the real library.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable view of the value at one path. Values are HashMap (objects), ArrayList (arrays),
 * Long (whole numbers), Double (other numbers), String, Boolean or null (missing path).
 */
public class DataSnapshot {

    /**
     * Orders child keys: keys that are 32-bit integers first, by number, then all other keys as
     * strings.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private final String key;
    /** Part of the database's cached tree; never handed out or changed, getValue returns a copy. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last segment of the snapshot's path, or null for the root. */
    public String getKey() {
        return key;
    }

    /**
     * The value at this path, as a fresh copy the caller may change: HashMap&lt;String,Object&gt;,
     * ArrayList&lt;Object&gt;, Long, Double, String, Boolean, or null when nothing is there.
     */
    public Object getValue() {
        // Only the untyped getValue exists here; Firebase's DataSnapshot also has getValue(Class),
        // child, exists and getChildrenCount.
        return copy(value);
    }

    /**
     * One snapshot per child of an object (ordered by key, integer keys first) or array (keys
     * "0", "1", ...). Empty for leaf values and missing paths.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<String> keys = new ArrayList<String>();
            for (Object k : map.keySet()) {
                keys.add((String) k);
            }
            Collections.sort(keys, KEY_ORDER);
            for (String k : keys) {
                children.add(new DataSnapshot(k, map.get(k)));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
            }
        }
        return Collections.unmodifiableList(children);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    /** The value of child {@code segment} of {@code node}, or null if there is none. */
    static Object childValue(Object node, String segment) {
        if (node instanceof Map) {
            return ((Map<?, ?>) node).get(segment);
        }
        if (node instanceof List) {
            Integer index = asInt(segment);
            List<?> list = (List<?>) node;
            if (index != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }

    private static Integer asInt(String s) {
        // Only canonical forms count, so "01" and "+1" stay string keys.
        if (s.isEmpty() || s.length() > 11 || !s.equals(s.trim())) {
            return null;
        }
        try {
            int n = Integer.parseInt(s);
            return String.valueOf(n).equals(s) ? Integer.valueOf(n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object copy(Object node) {
        // An object whose keys are all integers stays a HashMap here. Firebase returns such an
        // object as an ArrayList when more than half of the indexes up to its largest key have
        // values.
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            HashMap<String, Object> result = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                result.put((String) e.getKey(), copy(e.getValue()));
            }
            return result;
        }
        if (node instanceof List) {
            List<?> list = (List<?>) node;
            ArrayList<Object> result = new ArrayList<Object>(list.size());
            for (Object item : list) {
                result.add(copy(item));
            }
            return result;
        }
        // Long, Double, String, Boolean and null are immutable.
        return node;
    }
}
