/*
 * Binds MessageAdapter rows in a real RecyclerView and in bare view holders, then checks which
 * views each row shows for its message type and author. The second test confirms that rebinding a
 * holder drops the database listener tied to its earlier author.
 */
package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dateme.Adapter.MessageAdapter;
import com.example.dateme.Model.Messages;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest
{
    @Test
    public void eachRowShowsTheViewsOfItsTypeAndAuthor()
    {
        // The signed-in uid is what the adapter compares with each message's from value to choose
        // between sender and receiver views.
        String me = Helpers.signedInUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The five messages cover own text, other text, other image, own video and other video, in
        // that order.
        list.setAdapter(new MessageAdapter(Arrays.asList(new Messages("hi", "text", me, "10:00"),
                new Messages("hello", "text", "someone", "10:01"), new Messages("http://pics/1.png", "image", "someone", "10:02"),
                new Messages("http://clips/1.mp4", "video", me, "10:03"), new Messages("http://clips/2.mp4", "video", "someone", "10:04"))));
        activity.setContentView(list);
        // Idling first lets queued adapter work run; measure and layout at 4000 px tall then
        // create all five children, so getChildAt(i) matches list position i.
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        // Expected strings contain only visible views with ids, in layout order, as flattened by
        // Helpers.shown.
        assertEquals("senderMessageText: hi\nsenderMessageTime: 10:00\nsenderSeenImage\n", Helpers.shown(list.getChildAt(0)));
        assertEquals("messageProfileLayout\nreceiverMessageText: hello\nreceiverMessageTime: 10:01\n", Helpers.shown(list.getChildAt(1)));
        assertEquals("messageProfileLayout\nreceiverMsgImage\n", Helpers.shown(list.getChildAt(2)));
        // shown() drops INVISIBLE and GONE alike, so the state is checked directly here to require
        // INVISIBLE.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.senderMsgImage).getVisibility());
        // The VideoView shadow records the URI handed to it, which shows the address reached the
        // right side's player.
        assertEquals("http://clips/1.mp4", shadowOf((VideoView) list.getChildAt(3).findViewById(R.id.senderMsgVideo)).getVideoURIString());
        assertEquals("http://clips/2.mp4", shadowOf((VideoView) list.getChildAt(4).findViewById(R.id.receiverMsgVideo)).getVideoURIString());
    }

    @Test
    public void reboundRowNoLongerFollowsTheEarlierAuthor()
    {
        Helpers.signedInUser();
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Users");
        users.child("ann").child("image").setValue("http://pics/ann.png");
        RecyclerView.Adapter adapter = new MessageAdapter(Arrays.asList(new Messages("hi", "text", "ann", "10:00"), new Messages("yo", "text", "ben", "10:01")));
        // The FrameLayout only supplies a context and layout params, and view type 0 is requested
        // directly.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // Idling lets any listener attached for ann deliver her first value before the holder is
        // rebound to ben.
        shadowOf(getMainLooper()).idle();
        adapter.bindViewHolder(holder, 1);
        ImageView avatar = holder.itemView.findViewById(R.id.messageProfileLayout);
        // Clearing the drawable means any later load from ann's listener would leave something
        // non-null.
        avatar.setImageDrawable(null);
        users.child("ann").child("image").setValue("http://pics/ann2.png");
        shadowOf(getMainLooper()).idle();
        // Changing ann's image after the rebind must not touch the avatar that now belongs to
        // ben's row.
        assertNull(avatar.getDrawable());
    }
}
