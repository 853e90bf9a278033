/*
 * Replacement for the Realtime Database's reference: a path in the in-memory tree of
 * FirebaseDatabase. A stored object becomes a map of its public fields.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final Map<String, Object> root;
    private final List<String> path;

    DatabaseReference(Map<String, Object> root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(root, childPath);
    }

    /**
     * Replaces what is stored at this path with a copy of the value.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = root;
        // A reference to the root throws here, since subList gets an end of -1, while the real
        // root can be set.
        for (String name : path.subList(0, path.size() - 1)) {
            if (!(node.get(name) instanceof Map)) {
                node.put(name, new TreeMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(name);
        }
        // Null is stored as an entry with a null value, while the real database deletes the path.
        node.put(path.get(path.size() - 1), toTree(value));
    }

    /**
     * Hands the listener what is stored at this path now, on the main thread once the caller has
     * returned, as the real database does.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = root;
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // A Map or List becomes a map of its public fields here, while the real database stores
        // its entries.
        Map<String, Object> fields = new TreeMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.put(field.getName(), toTree(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return fields;
    }
}
