/*
 * Runs without a layout: a fresh start launches the system content picker for images, and the
 * result callback writes one story map to the database before closing. Only the picked content URI
 * is stored as text, so no image bytes are uploaded. setValue replaces the whole Status/<uid>
 * node, so each user keeps one story, and a new pick overwrites the previous one.
 */
package com.example.dateme;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;

/**
 * Asks for an image and saves it as the signed-in user's story under Status/<uid>. It has no
 * layout and closes once the pick returns, picked or cancelled.
 */
public class AddStatus extends AppCompatActivity
{
    private static final int GALLERY_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A recreate skips this because the first pick is still pending and its result is
        // delivered to the new instance, so launching again would stack a second picker.
        if (savedInstanceState == null)
        {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, GALLERY_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns RESULT_CANCELED, usually with null data, and so falls through
        // to finish() without writing anything.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            // Requires a signed-in user, because getCurrentUser() is dereferenced without a check.
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            HashMap statusMap = new HashMap();
            statusMap.put("status", data.getData().toString());
            // The database replaces this placeholder with its own clock in epoch ms, which
            // GetTimeAgo later subtracts from the device clock.
            statusMap.put("uploadTime", ServerValue.TIMESTAMP);
            FirebaseDatabase.getInstance().getReference().child("Status").child(userId).setValue(statusMap);
        }
        finish();
    }
}
