/* Stand-in for the Realtime Database's reference: a path in FirebaseDatabase's in-memory tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference
{
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path)
    {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString)
    {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/"))
            if (!key.isEmpty())
                childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    public String getKey()
    {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * The task has already succeeded when returned, unlike the real database, whose task completes
     * only once the server confirms the write.
     */
    public Task<Void> setValue(Object value)
    {
        database.set(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener)
    {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener)
    {
        database.unlisten(listener);
    }

    public void keepSynced(boolean keepSynced)
    {
        // The whole tree is in memory, so there is nothing to keep synced.
    }
}
