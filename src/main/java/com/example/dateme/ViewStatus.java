/*
 * Shows one user's story: the name and avatar come from the launching Intent's extras, and the
 * story image and its relative upload time are read live from Status/<id>. While the screen is
 * visible it sets the "online" child of Users/<id> to "true"; on stop it writes the server
 * timestamp there. The status listener is attached in onCreate and removed in onDestroy.
 */
package com.example.dateme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewStatus extends AppCompatActivity
{
    private Button mBackBtn;
    private TextView mUserName;
    private TextView mTimeAge;
    private ImageView mStoryView;
    private CircleImageView mUserProfileImage;
    private DatabaseReference mStatusReference;
    private DatabaseReference mUsersReference;
    private ValueEventListener mStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_status);

        mBackBtn = findViewById(R.id.backMainBtn);
        mUserName = findViewById(R.id.chatUserName);
        mTimeAge = findViewById(R.id.chatLastSeen);
        mStoryView = findViewById(R.id.viewMyStory);
        mUserProfileImage = findViewById(R.id.chatUserProfile);

        // USERID supplies the id for both database paths below; USERNAME and USERPROFILE are only
        // displayed.
        String user_id = getIntent().getStringExtra("USERID");
        final String userName = getIntent().getStringExtra("USERNAME");
        String userProfile = getIntent().getStringExtra("USERPROFILE");
        Picasso.get().load(userProfile).placeholder(R.drawable.profile).into(mUserProfileImage);
        mUserName.setText(userName);

        mStatusReference = FirebaseDatabase.getInstance().getReference().child("Status").child(user_id);
        mUsersReference = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id);

        mBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // This listener stays attached while the screen lives, so a new upload refreshes both the
        // time and the image. onDestroy removes it.
        mStatusListener = mStatusReference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Expects both "status" and "uploadTime" under the node; if either is missing,
                // getValue() returns null and toString throws.
                String storyUrl = dataSnapshot.child("status").getValue().toString();
                String uploadTime = dataSnapshot.child("uploadTime").getValue().toString();

                // uploadTime has to be a numeric string so Long.parseLong can read it; GetTimeAgo
                // then turns the number into the text shown.
                String lastTime = GetTimeAgo.getTimeAgo(Long.parseLong(uploadTime), getApplicationContext());

                mTimeAge.setText(lastTime);
                Picasso.get().load(storyUrl).placeholder(R.drawable.blank_story).into(mStoryView);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart and onResume both write "true", so the flag is set again each time the screen
        // returns to the foreground.
        mUsersReference.child("online").setValue("true");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUsersReference.child("online").setValue("true");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // ServerValue.TIMESTAMP is replaced by the database server's current time in milliseconds,
        // so this field holds either "true" or a number.
        mUsersReference.child("online").setValue(ServerValue.TIMESTAMP);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches the listener so later status updates stop reaching views of a destroyed
        // activity.
        mStatusReference.removeEventListener(mStatusListener);
    }
}
