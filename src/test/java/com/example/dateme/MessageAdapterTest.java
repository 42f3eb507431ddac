package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dateme.Adapter.MessageAdapter;
import com.example.dateme.Model.Messages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest
{
    @Test
    public void eachRowShowsTheViewsOfItsTypeAndAuthor()
    {
        String me = Helpers.signedInUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MessageAdapter(Arrays.asList(new Messages("hi", "text", me, "10:00"),
                new Messages("hello", "text", "someone", "10:01"), new Messages("http://pics/1.png", "image", "someone", "10:02"))));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        shadowOf(getMainLooper()).idle();

        assertEquals("senderMessageText: hi\nsenderMessageTime: 10:00\nsenderSeenImage\n", Helpers.shown(list.getChildAt(0)));
        assertEquals("messageProfileLayout\nreceiverMessageText: hello\nreceiverMessageTime: 10:01\n", Helpers.shown(list.getChildAt(1)));
        assertEquals("messageProfileLayout\nreceiverMsgImage\n", Helpers.shown(list.getChildAt(2)));
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.senderMsgImage).getVisibility());
    }
}
