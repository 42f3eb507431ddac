/*
 * Drives Main's stories list end to end: adding a story through AddStatus, showing it in a row,
 * opening it in ViewStatus, and checking that listeners stop after the screens stop or are
 * destroyed. A final table test checks each GetTimeAgo band edge directly.
 */
package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest
{
    private static AddStatus addStatusFrom(Activity activity)
    {
        // The click on Main's add button only records an intent, so the next line builds AddStatus
        // from that intent, and setup() makes it launch the picker.
        activity.findViewById(R.id.addStories).performClick();
        return Robolectric.buildActivity(AddStatus.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, String name)
    {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Layout creates and binds the rows, and idling then delivers their database values; the
        // method returns null when no row shows that name.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.userListUserName)).getText().toString().equals(name))
                return list.getChildAt(i);
        return null;
    }

    @Test
    public void addedStoryShowsInTheListAndOpensInViewStatus()
    {
        String uid = Helpers.signedInUser();
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Cara");
        user.put("thumb_image", "default");
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).setValue(user);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Starting Main stores online as the string "true".
        assertEquals("true", Helpers.read("Users/" + uid + "/online"));

        AddStatus addStatus = addStatusFrom(main.get());
        ShadowActivity.IntentForResult pick = shadowOf(addStatus).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // receiveResult sends the picked URI to onActivityResult, which writes it and finishes.
        shadowOf(addStatus).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertTrue(addStatus.isFinishing());
        assertEquals("content://media/7", ((Map<?, ?>) Helpers.read("Status/" + uid)).get("status"));

        View row = row((RecyclerView) main.get().findViewById(R.id.statusList), "Cara");
        // uploadTime resolves to about now, under 60,000 ms ago, hence "just now".
        assertEquals("just now", ((TextView) row.findViewById(R.id.status)).getText().toString());

        row.performClick();
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        // The row passes its user's uid, name and thumb value as extras to ViewStatus.
        assertEquals(uid, view.getStringExtra("USERID"));
        assertEquals("Cara", view.getStringExtra("USERNAME"));
        assertEquals("default", view.getStringExtra("USERPROFILE"));
        ActivityController<ViewStatus> viewController = Robolectric.buildActivity(ViewStatus.class, view).setup();
        ViewStatus viewStatus = viewController.get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Cara", ((TextView) viewStatus.findViewById(R.id.chatUserName)).getText().toString());
        assertEquals("just now", ((TextView) viewStatus.findViewById(R.id.chatLastSeen)).getText().toString());
        viewStatus.findViewById(R.id.backMainBtn).performClick();
        assertTrue(viewStatus.isFinishing());
        // After destroy, uploadTime is set to 1 ms past the epoch, which would read as thousands
        // of days ago; the label keeps "just now", so ViewStatus no longer listens.
        viewController.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference().child("Status").child(uid).child("uploadTime").setValue(1L);
        shadowOf(getMainLooper()).idle();
        assertEquals("just now", ((TextView) viewStatus.findViewById(R.id.chatLastSeen)).getText().toString());

        main.pause().stop();
        // Stopping Main replaces the "true" string with a numeric time, read back as a Long.
        assertTrue(Helpers.read("Users/" + uid + "/online") instanceof Long);
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("name").setValue("Dora");
        shadowOf(getMainLooper()).idle();
        // Renaming after stop leaves the row at "Cara", so the list stopped following Users.
        assertEquals("Cara", ((TextView) row.findViewById(R.id.userListUserName)).getText().toString());
    }

    @Test
    public void reboundRowFollowsOnlyItsNewUser()
    {
        Helpers.signedInUser();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        for (String user : new String[] {"eve", "fay"})
        {
            root.child("Users").child(user).child("name").setValue(user);
            root.child("Users").child(user).child("thumb_image").setValue("default");
            // Fresh upload times give each user a row in the list.
            root.child("Status").child(user).child("uploadTime").setValue(System.currentTimeMillis());
        }
        RecyclerView list = Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.statusList);
        // Rebinding eve's holder to fay's position and then renaming eve shows whether the old
        // listener still writes into this holder; the label must stay "fay".
        View eve = row(list, "eve");
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(eve), list.getChildAdapterPosition(row(list, "fay")));
        shadowOf(getMainLooper()).idle();
        root.child("Users").child("eve").child("name").setValue("eve2");
        shadowOf(getMainLooper()).idle();
        assertEquals("fay", ((TextView) eve.findViewById(R.id.userListUserName)).getText().toString());
    }

    @Test
    public void cancelledPickWritesNothing()
    {
        String uid = Helpers.signedInUser();
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("name").setValue("Dan");
        AddStatus addStatus = addStatusFrom(Robolectric.buildActivity(Main.class).setup().get());
        // A cancelled result with null data must still finish AddStatus without writing anything.
        shadowOf(addStatus).receiveResult(shadowOf(addStatus).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(addStatus.isFinishing());
        assertNull(Helpers.read("Status/" + uid));
    }

    @Test
    public void timeAgoWordsChangeAtEachBoundary()
    {
        long now = System.currentTimeMillis(), minute = 60 * 1000, hour = 60 * minute, day = 24 * hour;
        // getTimeAgo reads the clock again, so each gap may be a few ms longer than ago[i]; every
        // value sits on a lower bound, or one second under one, so that slack cannot change the
        // band.
        long[] ago = {minute - 1000, minute, 2 * minute, hour - minute, hour, 2 * hour, day - hour, day, 2 * day};
        String[] words = {"just now", "a minute ago", "2 minutes ago", "59 minutes ago", "an hour ago", "2 hours ago",
                "23 hours ago", "yesterday", "2 days ago"};
        for (int i = 0; i < ago.length; i++)
            assertEquals(words[i], GetTimeAgo.getTimeAgo(now - ago[i], null));
    }
}
