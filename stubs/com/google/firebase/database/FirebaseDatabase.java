/*
 * Stand-in for the Firebase Realtime Database, whose servers can't be had here: one in-memory tree
 * for the process. Each write replaces the maps along its path, so a delivered snapshot never
 * changes, and every listener at, above or below the path gets the new value on the main thread
 * unless it is removed first.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase
{
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();
    private Object root;

    public static FirebaseDatabase getInstance()
    {
        return INSTANCE;
    }

    public DatabaseReference getReference()
    {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    void set(List<String> path, Object value)
    {
        root = put(root, path, 0, clean(value));
        for (Map.Entry<ValueEventListener, List<String>> entry : new ArrayList<>(listeners.entrySet()))
        {
            int shared = Math.min(path.size(), entry.getValue().size());
            if (path.subList(0, shared).equals(entry.getValue().subList(0, shared)))
                deliver(entry.getValue(), entry.getKey());
        }
    }

    void listen(List<String> path, ValueEventListener listener)
    {
        listeners.put(listener, path);
        deliver(path, listener);
    }

    void unlisten(ValueEventListener listener)
    {
        listeners.remove(listener);
    }

    private void deliver(List<String> path, final ValueEventListener listener)
    {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), DataSnapshot.at(root, path));
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners.containsKey(listener))
                    listener.onDataChange(snapshot);
            }
        });
    }

    /** Copies maps into sorted ones without null or empty children, and sets server timestamps. */
    private static Object clean(Object value)
    {
        if (ServerValue.TIMESTAMP.equals(value))
            return System.currentTimeMillis();
        if (!(value instanceof Map))
            return value;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
        {
            Object child = clean(entry.getValue());
            if (child != null)
                map.put(entry.getKey().toString(), child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value)
    {
        if (index == path.size())
            return value;
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map)
            map.putAll((Map<String, Object>) node);
        Object child = put(map.remove(path.get(index)), path, index + 1, value);
        if (child != null)
            map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }
}
