/* Stand-in for the Realtime Database's snapshot: a key and the value that was stored under it. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot
{
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    static Object at(Object node, List<String> path)
    {
        for (String key : path)
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Returns the stored object unchanged, so an Integer stays an Integer, whereas the real
     * snapshot gives numbers back as Long or Double.
     */
    public Object getValue()
    {
        return value;
    }

    public boolean exists()
    {
        return value != null;
    }

    public boolean hasChild(String path)
    {
        return child(path).exists();
    }

    public DataSnapshot child(String path)
    {
        List<String> keys = Arrays.asList(path.split("/"));
        return new DataSnapshot(keys.get(keys.size() - 1), at(value, keys));
    }

    public Iterable<DataSnapshot> getChildren()
    {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
        return children;
    }
}
