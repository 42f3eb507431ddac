/*
 * Binds a list of chat messages to RecyclerView rows, showing each one on the sender side or the
 * receiver side as text, an image or a video. onCreateViewHolder inflates the row and gets the
 * FirebaseAuth instance, and onBindViewHolder later reads the current user id from it, so creation
 * must run before any bind. Each bind attaches a realtime-database listener to the author's Users
 * node to load the avatar. It stores that reference and listener on the holder so the next bind of
 * the same holder can detach them. Every bind hides all child views first, then shows only those
 * that fit the message's type and direction.
 */
package com.example.dateme.Adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dateme.Model.Messages;
import com.example.dateme.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
{
    /**
     * Users/<author> reference from the latest bind; the same reference is also stored in the
     * holder, and the listener is removed through the holder's copy.
     */
    private DatabaseReference mUserDatabase;
    /**
     * Assigned in onCreateViewHolder, so it is null until the first holder is created; binding
     * also needs a signed-in user, because getCurrentUser() is dereferenced directly.
     */
    private FirebaseAuth mAuth;

    //Private List
    private List<Messages> mMessageList;

    //Constructor
    public MessageAdapter(List<Messages> mMessageList)
    {
        // Keeps the caller's list itself, not a copy, so getItemCount and binding read its current
        // contents; callers that change it must notify the adapter.
        this.mMessageList =mMessageList;
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row to the parent itself.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Initial View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout,parent,false);
        //FirebaseAuth Object
        mAuth = FirebaseAuth.getInstance();
        return new MessageViewHolder(view);
    }

    /**
     * Order matters: swap the avatar listener, reset every view to GONE, then make visible only
     * the views for this message's case.
     */
    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position)
    {
        //Initializing currentUserId
        String currentUserId = mAuth.getCurrentUser().getUid();

        //Getting Message Data
        Messages message = mMessageList.get(position);
        // Compared with the current user's uid to choose the sender-side views (own message) or
        // the receiver-side views with avatar.
        String fromUser = message.getFrom();
        // "text", "image" or "video". Any other value falls to default. A null type throws
        // NullPointerException in the switch.
        String messageType = message.getType();

        //Firebase Reference To Get Profile Image
        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(fromUser);
        // A rebound holder first drops the listener of its earlier message's author.
        if (holder.mUserListener != null)
            holder.mUserDatabase.removeEventListener(holder.mUserListener);
        // Saved on the holder so that the removal check above finds this listener the next time
        // the holder is rebound.
        holder.mUserDatabase = mUserDatabase;
        // This listener stays attached until the holder is bound again and reloads the avatar into
        // this holder whenever the author's Users node changes.
        holder.mUserListener = mUserDatabase.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Loads only when the node has an "image" child; the profile drawable shows as the
                // placeholder while Picasso fetches the URL.
                if (dataSnapshot.hasChild("image"))
                {
                    //Getting Profile Image Of Profile
                    String image = Objects.requireNonNull(dataSnapshot.child("image").getValue()).toString();
                    Picasso.get().load(image).placeholder(R.drawable.profile).into(holder.receiverProfileImage);
                }
            }

            // Read errors are ignored, so the avatar view keeps whatever it already showed.
            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });

        // The holder is recycled, so it may still show views from an earlier message; all ten
        // views start GONE and each case below turns on only its own.
        holder.receiverTextMsg.setVisibility(View.GONE);
        holder.receiverTextTime.setVisibility(View.GONE);
        holder.senderTextMsg.setVisibility(View.GONE);
        holder.senderTextTime.setVisibility(View.GONE);
        holder.receiverProfileImage.setVisibility(View.GONE);
        holder.senderMsgImage.setVisibility(View.GONE);
        holder.receiverMsgImage.setVisibility(View.GONE);
        holder.senderMsgVideo.setVisibility(View.GONE);
        holder.receiverMsgVideo.setVisibility(View.GONE);
        holder.mSeenIcon.setVisibility(View.GONE);

        switch (messageType)
        {
            case "text":
                //Displaying Sender And Receiver Text Message
                if (fromUser.equals(currentUserId))
                {
                    //Setting Sender View
                    holder.senderTextMsg.setVisibility(View.VISIBLE);
                    holder.senderTextMsg.setBackgroundResource(R.drawable.sender_msg_layout);
                    holder.senderTextMsg.setText(message.getMessage());
                    holder.senderTextTime.setVisibility(View.VISIBLE);
                    holder.senderTextTime.setBackgroundResource(R.drawable.sender_msg_layout);
                    holder.senderTextTime.setText(message.getSentTime());

                    // This is the same test as the enclosing if, so in this branch the seen icon
                    // is always made visible.
                    if (message.getFrom().equals(currentUserId))
                        holder.mSeenIcon.setVisibility(View.VISIBLE);
                    else
                        holder.mSeenIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    //Setting Receiver View
                    holder.receiverProfileImage.setVisibility(View.VISIBLE);
                    holder.receiverTextMsg.setVisibility(View.VISIBLE);
                    holder.receiverTextTime.setVisibility(View.VISIBLE);
                    holder.receiverTextMsg.setBackgroundResource(R.drawable.receiver_msg_layout);
                    holder.receiverTextTime.setBackgroundResource(R.drawable.receiver_msg_layout);
                    holder.receiverTextMsg.setText(message.getMessage());
                    holder.receiverTextTime.setText(message.getSentTime());
                }
                break;

            // For image messages, the message body is an image URL that Picasso loads into the
            // side's ImageView.
            case "image":
                if (fromUser.equals(currentUserId))
                {
                    holder.senderMsgImage.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike the GONE set above, makes the other side's image view take
                    // up layout space again while showing nothing.
                    holder.receiverMsgImage.setVisibility(View.INVISIBLE);
                    //Loading Sender Image Data Into Image View
                    Picasso.get().load(message.getMessage()).placeholder(R.drawable.profile).into(holder.senderMsgImage);
                }
                else
                {
                    holder.receiverProfileImage.setVisibility(View.VISIBLE);
                    holder.receiverMsgImage.setVisibility(View.VISIBLE);
                    holder.senderMsgImage.setVisibility(View.INVISIBLE);
                    //Loading Receiver Image Data Into Image View
                    Picasso.get().load(message.getMessage()).placeholder(R.drawable.profile).into(holder.receiverMsgImage);
                }
                break;

            // For video messages, the body is parsed as a URI, and playback starts as soon as the
            // row is bound.
            case "video":
                if (fromUser.equals(currentUserId))
                {
                    //Setting Sender Video View
                    holder.senderMsgVideo.setVisibility(View.VISIBLE);
                    holder.receiverMsgVideo.setVisibility(View.INVISIBLE);
                    //Playing Sender Message Data In Sender Video View
                    holder.senderMsgVideo.setVideoURI(Uri.parse(message.getMessage()));
                    holder.senderMsgVideo.start();
                }
                else
                {
                    //Setting Receiver Video View
                    holder.receiverProfileImage.setVisibility(View.VISIBLE);
                    holder.receiverMsgVideo.setVisibility(View.VISIBLE);
                    holder.senderMsgVideo.setVisibility(View.INVISIBLE);
                    holder.receiverMsgVideo.setVideoURI(Uri.parse(message.getMessage()));
                    holder.receiverMsgVideo.start();
                }
                break;

            // Any unrecognised type leaves the row empty, but the two text views and the avatar
            // become INVISIBLE, so they still take up space.
            default:
                holder.senderTextMsg.setVisibility(View.INVISIBLE);
                holder.receiverTextMsg.setVisibility(View.INVISIBLE);
                holder.receiverProfileImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        // One row per message; an empty list gives zero rows.
        return mMessageList.size();
    }

    /**
     * Looks up each child view once per inflated row, and carries the author listener state that
     * onBindViewHolder swaps on every bind.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder
    {
        //TextMsg Variables
        TextView senderTextMsg;
        TextView senderTextTime;
        TextView receiverTextMsg;
        TextView receiverTextTime;

        //ImageMsg Variables
        ImageView senderMsgImage;
        ImageView receiverMsgImage;

        //Seen Icon
        ImageView mSeenIcon;

        //Profile Image Variables
        CircleImageView receiverProfileImage;

        //Private Video View Object
        private VideoView senderMsgVideo;
        private VideoView receiverMsgVideo;

        //Author's Users Reference And Its Listener
        DatabaseReference mUserDatabase;
        /**
         * Null until the first bind; once set, it is registered on the mUserDatabase stored next
         * to it.
         */
        ValueEventListener mUserListener;

        public MessageViewHolder(View itemView)
        {
            super(itemView);
            //Initializing Text Message Variables
            senderTextMsg =itemView.findViewById(R.id.senderMessageText);
            senderTextTime =itemView.findViewById(R.id.senderMessageTime);
            receiverTextMsg =itemView.findViewById(R.id.receiverMessageText);
            receiverTextTime =itemView.findViewById(R.id.receiverMessageTime);
            // The avatar is the CircleImageView with id messageProfileLayout.
            receiverProfileImage =itemView.findViewById(R.id.messageProfileLayout);

            //Initializing Image And Video View Objects
            senderMsgImage =itemView.findViewById(R.id.senderMsgImage);
            receiverMsgImage =itemView.findViewById(R.id.receiverMsgImage);
            receiverMsgVideo =itemView.findViewById(R.id.receiverMsgVideo);
            senderMsgVideo =itemView.findViewById(R.id.senderMsgVideo);

            //Initializing Seen Image
            mSeenIcon = itemView.findViewById(R.id.senderSeenImage);
        }
    }
}
