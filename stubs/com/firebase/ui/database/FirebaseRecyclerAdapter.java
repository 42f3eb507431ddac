/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter: the served versions are built on the old
 * support RecyclerView or lack this constructor. It shows one row per child of the reference,
 * each mapped to the model class field by field.
 */
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final DatabaseReference ref;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final ValueEventListener listener;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref)
    {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.ref = ref;
        // Every change reloads all rows and calls notifyDataSetChanged, unlike FirebaseUI, which
        // follows each child with a ChildEventListener and notifies per item.
        listener = ref.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                snapshots.clear();
                for (DataSnapshot child : dataSnapshot.getChildren())
                    snapshots.add(child);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });
    }

    /** Stops following the reference. */
    public void cleanup()
    {
        ref.removeEventListener(listener);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    public DatabaseReference getRef(int position)
    {
        return ref.child(snapshots.get(position).getKey());
    }

    @Override
    public int getItemCount()
    {
        return snapshots.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try
        {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position)
    {
        Object value = snapshots.get(position).getValue();
        try
        {
            T model = modelClass.getConstructor().newInstance();
            for (Field field : modelClass.getDeclaredFields())
            {
                Object fieldValue = value instanceof Map ? ((Map<?, ?>) value).get(field.getName()) : null;
                if (fieldValue != null && !Modifier.isStatic(field.getModifiers()))
                {
                    field.setAccessible(true);
                    // Any value is turned into text for a String field, and private fields are set
                    // directly, where Firebase's own mapping throws on a type mismatch.
                    field.set(model, field.getType() == String.class ? fieldValue.toString() : fieldValue);
                }
            }
            populateViewHolder(holder, model, position);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }
}
