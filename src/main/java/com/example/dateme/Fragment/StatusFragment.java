/*
 * Shows a list of statuses from the Firebase "Status" node. Each row is keyed by a user id and
 * shows that user's name and thumbnail from "Users", plus a relative upload time from the user's
 * "Status" child. onCreateView must run first, because it sets the uid and the database references
 * that onStart and onStop use. onStart marks the user online and attaches a fresh adapter; onStop
 * writes a server timestamp to "online" and tears the adapter down. Each view holder keeps its own
 * two references and listeners, so rebinding or recycling a row removes them.
 */
package com.example.dateme.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dateme.AddStatus;
import com.example.dateme.GetTimeAgo;
import com.example.dateme.Model.Status;
import com.example.dateme.R;
import com.example.dateme.ViewStatus;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class StatusFragment extends Fragment {

    private FloatingActionButton mAddStoryBtn;
    private RecyclerView mStatusList;
    private View mMainView;
    private DatabaseReference mUsersReference;
    private DatabaseReference mStatusReference;
    private FirebaseAuth mAuth;
    private String mCurrentUid;
    private FirebaseRecyclerAdapter<Status, StatusListViewHolder> firebaseRecyclerAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.fragment_status, container, false);

        mStatusList = mMainView.findViewById(R.id.statusList);

        mAuth = FirebaseAuth.getInstance();
        // Assumes a user is signed in, since getCurrentUser() returns null otherwise and this line
        // would throw.
        mCurrentUid = mAuth.getCurrentUser().getUid();

        mUsersReference =  FirebaseDatabase.getInstance().getReference().child("Users");
        // Keeping both nodes synced holds local copies fresh, so the row listeners below can
        // answer from the cache.
        mUsersReference.keepSynced(true);
        mStatusReference =  FirebaseDatabase.getInstance().getReference().child("Status");
        mStatusReference.keepSynced(true);

        mAddStoryBtn = mMainView.findViewById(R.id.addStories);
        mAddStoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddStatus.class);
                startActivity(intent);
            }
        });

        mStatusList.setHasFixedSize(true);
        mStatusList.setLayoutManager(new LinearLayoutManager(getContext()));

        return mMainView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Between stop and the next start, "online" holds the server's millisecond time of
        // stopping instead of the string "true".
        mUsersReference.child(mCurrentUid).child("online").setValue(ServerValue.TIMESTAMP);
        // Detaches the adapter's own listener on the Status node, which onStart attached to a new
        // adapter instance.
        firebaseRecyclerAdapter.cleanup();
        // Recycling the rows removes their listeners too.
        mStatusList.setAdapter(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mUsersReference.child(mCurrentUid).child("online").setValue("true");

        // A new adapter is built on every start and listens to the whole Status node until stop.
        // Rows use the friends_list layout, so that layout must contain userListUserName,
        // userProfileImage and status.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Status, StatusListViewHolder>(
                Status.class,
                R.layout.friends_list,
                StatusListViewHolder.class,
                mStatusReference
        ) {
            @Override
            protected void populateViewHolder(final StatusListViewHolder statusViewHolder, final Status status, int i) {
                // The Status child's key is used as the user id in both the Users and Status
                // lookups.
                final String listUserId = getRef(i).getKey();

                // A rebound holder first drops the listeners of the row it showed before.
                statusViewHolder.stopListening();
                // The reference and listener are stored on the holder so stopListening can remove
                // exactly these two later.
                statusViewHolder.mUserRef = mUsersReference.child(listUserId);
                statusViewHolder.mUserListener = statusViewHolder.mUserRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            // Expects both name and thumb_image to be present once the user node
                            // exists; a missing child gives a null value and toString would throw.
                            final String userName  = dataSnapshot.child("name").getValue().toString();
                            final String userThumbImage = dataSnapshot.child("thumb_image").getValue().toString();

                            statusViewHolder.setName(userName);
                            statusViewHolder.setImage(userThumbImage);

                            // Set inside the callback so the click carries the latest name and
                            // image; every data change replaces the previous listener.
                            statusViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getContext(), ViewStatus.class);
                                    intent.putExtra("USERID", listUserId);
                                    intent.putExtra("USERNAME", userName);
                                    intent.putExtra("USERPROFILE", userThumbImage);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                statusViewHolder.mStatusRef = mStatusReference.child(listUserId);
                statusViewHolder.mStatusListener = statusViewHolder.mStatusRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()) {

                            if(dataSnapshot.getValue() == null) {

                                final String stringPostTime = String.valueOf(status.getUploadTime());
                                long lastTime = Long.parseLong(stringPostTime);

                                String lastSeenTime = GetTimeAgo.getTimeAgo(lastTime, getContext());
                                statusViewHolder.setTime(lastSeenTime);

                            }else {
                                // The stored uploadTime is read as text and parsed, so a value of
                                // 5000 becomes the string "5000" and then the long 5000 before
                                // GetTimeAgo turns it into relative text; a non-numeric value
                                // makes parseLong throw.
                                final String stringPostTime = dataSnapshot.child("uploadTime").getValue().toString();

                                long lastTime = Long.parseLong(stringPostTime);

                                String lastSeenTime = GetTimeAgo.getTimeAgo(lastTime, getContext());

                                statusViewHolder.setTime(lastSeenTime);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onViewRecycled(@NonNull StatusListViewHolder statusViewHolder) {
                // Together with the call at the start of populateViewHolder, this keeps a holder
                // from holding listeners for a row it no longer shows.
                statusViewHolder.stopListening();
            }
        };

        // The adapter must be attached after it is built here, because onStop calls cleanup on
        // this same field.
        mStatusList.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Holds the row view plus the user and status references and listeners that populateViewHolder
     * attached for the row shown now.
     */
    public static class StatusListViewHolder extends RecyclerView.ViewHolder{
        View mView ;
        DatabaseReference mUserRef, mStatusRef;
        ValueEventListener mUserListener, mStatusListener;

        public StatusListViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void stopListening() {
            // Only the user listener is checked because populateViewHolder sets all four fields in
            // one pass. The fields are not cleared after removal, so a second call removes the
            // same listeners again.
            if (mUserListener != null) {
                mUserRef.removeEventListener(mUserListener);
                mStatusRef.removeEventListener(mStatusListener);
            }
        }
        public void setName(String name){
            // The view is looked up on every call instead of being cached, so it works with
            // whatever friends_list row this holder inflated.
            TextView userNameView = mView.findViewById(R.id.userListUserName);
            userNameView.setText(name);
        }

        public void setImage(String image){
            final CircleImageView thumbImage = mView.findViewById(R.id.userProfileImage);
            // Picasso shows the profile drawable while the thumbnail URL loads into the circular
            // view.
            Picasso.get().load(image).placeholder(R.drawable.profile).into(thumbImage);
        }

        public void setTime(String time) {
            // The status TextView of the friends_list row is used for the relative upload time.
            TextView timeView = mView.findViewById(R.id.status);
            timeView.setText(time);
        }
    }
}
