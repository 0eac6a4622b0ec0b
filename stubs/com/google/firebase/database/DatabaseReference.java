/* Stand-in for the Firebase Realtime Database (not served here): references keep their values in
 * an in-memory tree that can be read back. Called members only. */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/** A node of the tree: a value, or children by key. */
public class DatabaseReference {
    private final Map<String, DatabaseReference> children = new LinkedHashMap<>();
    private Object value;

    public synchronized DatabaseReference child(String path) {
        DatabaseReference node = this;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                synchronized (node) {
                    node = node.children.computeIfAbsent(key, k -> new DatabaseReference());
                }
            }
        }
        return node;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
        children.clear();
    }

    /** The value set here, or a map of the children's values. */
    public synchronized Object getValue() {
        if (children.isEmpty()) {
            return value;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, DatabaseReference> entry : children.entrySet()) {
            values.put(entry.getKey(), entry.getValue().getValue());
        }
        return values;
    }
}
