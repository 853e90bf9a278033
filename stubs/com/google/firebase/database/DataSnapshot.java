/*
 * Replacement for the Realtime Database's snapshot: the value stored at one path of the in-memory
 * tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The children in key order; none where nothing or a plain value is stored.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /**
     * A new instance made through the public no-argument constructor, with each public field
     * that is stored here filled in.
     */
    public <T> T getValue(Class<T> valueType) {
        try {
            T result = valueType.getConstructor().newInstance();
            // Where nothing is stored this throws NullPointerException, and a plain value throws
            // ClassCastException, while the real snapshot gives null for an empty path.
            Map<?, ?> fields = (Map<?, ?>) value;
            for (Field field : valueType.getFields()) {
                if (fields.containsKey(field.getName())) {
                    field.set(result, fields.get(field.getName()));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
