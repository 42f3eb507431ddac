/*
 * Gathers shared helpers for Robolectric tests. Each database read and each UI check depends on
 * idling the main looper so that queued callbacks run before the value is returned.
 */
package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: a signed-in user, reads of the stand-in database and the screen's texts. */
final class Helpers
{
    /**
     * Registers Picasso's provider so that Picasso.get() has a context in tests. A random email
     * gives a new account on every call, and the creation completes at once and sets the current
     * user, so the uid can be read immediately.
     */
    static String signedInUser()
    {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.example.dateme.com.squareup.picasso");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static Object read(String path)
    {
        // A one-element array lets the anonymous listener store a result, because it may only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // getValue gives a Map for a node with children, a String, Long or Boolean for a
                // leaf, and null for an absent path.
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });
        // Idling runs the queued first callback; if none has run, the method returns null. The
        // listener is never removed and keeps updating the array after this returns.
        shadowOf(getMainLooper()).idle();
        return value[0];
    }

    static String dialogText()
    {
        // Fails with a ClassCastException if the latest dialog is not a SweetAlertDialog, and with
        // a NullPointerException if no dialog was ever shown.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Each shown view's id name and text, one a line, as a person would read the screen. */
    static String shown(View view)
    {
        // Both INVISIBLE and GONE views are dropped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // A view with no id adds no line, yet its children are still visited; a TextView with id
        // email and text "a" gives "email: a\n", and an ImageView with id x gives "x\n".
        String line = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId())
                + (view instanceof TextView ? ": " + ((TextView) view).getText() : "") + "\n";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                line += shown(((ViewGroup) view).getChildAt(i));
        return line;
    }
}
