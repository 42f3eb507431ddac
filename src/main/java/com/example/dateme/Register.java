/*
 * Sign-up screen: validates four input fields, creates a Firebase Authentication account, writes
 * the new user's starting Feed, Settings and Users records under the new uid, then opens Main. The
 * checks run in a fixed order, and the first one that fails shows an error dialog and stops the
 * click. After the account is created, the three database writes are sent together. Only the Users
 * write's completion decides whether the screen moves on. Any failure of account creation shows
 * the same warning about an existing email address.
 */
package com.example.dateme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class Register extends AppCompatActivity
{
    FirebaseAuth firebaseAuth;
    /**
     * Points to Users/<uid>; it is assigned only inside register, after the account exists.
     */
    DatabaseReference databaseReference;
    DatabaseReference mFeedDatabase;
    private DatabaseReference mSettingRef;
    private SweetAlertDialog pDialog;
    /**
     * The string "true" is stored in all four notification settings, so every new account starts
     * with all of them switched on.
     */
    private  String status;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        TextView title=findViewById(R.id.login_text);
        // The HTML font tags give the two title words different colours; Html.fromHtml turns the
        // markup into styled text.
        String head = "<font color='#FFFFFF'>Date </font><font color='#fdc653'> Me</font>";
        title.setText(Html.fromHtml(head));

        TextView logInLink =findViewById(R.id.logInLink);
        final EditText name =findViewById(R.id.name);
        final EditText email =findViewById(R.id.email);
        final EditText pass =findViewById(R.id.pass);
        final EditText rePass =findViewById(R.id.rePass);
        Button register =findViewById(R.id.signInBtn);

        firebaseAuth=FirebaseAuth.getInstance();
        status = "true";
        pDialog = new SweetAlertDialog(Register.this, SweetAlertDialog.PROGRESS_TYPE);

        register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String sName =name.getText().toString();
                String sEmail=email.getText().toString();
                String sPassword=pass.getText().toString();
                String sRePassword=rePass.getText().toString();

                // TextUtils.isEmpty only catches zero-length input; a field holding just spaces
                // passes, because nothing is trimmed.
                if (TextUtils.isEmpty(sName)|| TextUtils.isEmpty(sEmail)||TextUtils.isEmpty(sPassword)||TextUtils.isEmpty(sRePassword))
                {
                    new SweetAlertDialog(Register.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("All fields are required !")
                            .show();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(sEmail).matches())
                {
                    new SweetAlertDialog(Register.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Invalid Email!")
                            .show();
                }
                else if (sPassword.length() < 6)
                {
                    new SweetAlertDialog(Register.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Password must contain at least 6 characters!")
                            .show();
                }
                else if (!sPassword.equals(sRePassword))
                {
                    new SweetAlertDialog(Register.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Passwords do not match!")
                            .show();
                }
                else
                {
                    // Reached only when all four checks pass; the raw, untrimmed strings are sent.
                    register(sName,sEmail,sPassword);
                }
            }
        });

        logInLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Register is not finished here, so Back from Login returns to this form.
                Intent intent = new Intent(Register.this, Login.class);
                startActivity(intent);
            }
        });
    }

    /**
     * name is final so the nested completion callback can put it in the Users map; email and
     * password are used only for the auth call.
     */
    private void register(final String name, String email, String password)
    {

        // The call is asynchronous; the listener runs later on the main thread with either the new
        // account or a failure.
        firebaseAuth.createUserWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>()
        {
            @Override
            public void onComplete(Task<AuthResult> task)
            {
                if (task.isSuccessful())
                {
                    // This local dialog hides the field with the same name; setCancelable(false)
                    // keeps the user from dismissing it while the writes run.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(Register.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);
                    pDialog.show();

                    // After a successful createUserWithEmailAndPassword, the new account is the
                    // signed-in user, so this uid is the new one.
                    String userId =firebaseAuth.getCurrentUser().getUid();
                    mFeedDatabase = FirebaseDatabase.getInstance().getReference().child("Feed").child(userId);
                    databaseReference =FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
                    mSettingRef = FirebaseDatabase.getInstance().getReference().child("Settings").child(userId);

                    // The device's messaging token is stored in the profile under deviceToken.
                    String deviceToken = FirebaseInstanceId.getInstance().getToken();

                    //User setting Data Hashmaps
                    HashMap notificationMap = new HashMap();
                    notificationMap.put("message_notification", status);
                    notificationMap.put("friends_rq_notification", status);
                    notificationMap.put("status_notification", status);
                    notificationMap.put("data_notification",status);

                    //User Info Data Hashmaps
                    HashMap<String, String> userMap =new HashMap<>();
                    userMap.put("name", name);
                    userMap.put("status", "Hi there, I'm using DateMe App");
                    userMap.put("image", "default");
                    userMap.put("cover_image", "default");
                    userMap.put("cover_thumb_image", "default");
                    // Profile fields start as placeholders: the age is the string "00", and the
                    // image fields are the string "default".
                    userMap.put("age", "00");
                    userMap.put("thumb_image", "default");
                    userMap.put("deviceToken",deviceToken);

                    //User Feed Data Hashmaps
                    HashMap feedMap = new HashMap();
                    feedMap.put("feed1", "default");
                    feedMap.put("feed2", "default");
                    feedMap.put("feed3", "default");
                    feedMap.put("feed4", "default");
                    feedMap.put("feed5", "default");
                    feedMap.put("feed6", "default");

                    // These two writes have no completion listener; moving on to Main depends only
                    // on the Users write below.
                    mFeedDatabase.setValue(feedMap);
                    mSettingRef.setValue(notificationMap);
                    databaseReference.setValue(userMap).addOnCompleteListener(new OnCompleteListener<Void>()
                    {
                        @Override
                        public void onComplete(Task<Void> task)
                        {
                            if (task.isSuccessful())
                            {
                                pDialog.dismiss();
                                Intent intent =new Intent(Register.this,Main.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // Back from Main cannot return to the sign-up or login screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            else
                                {
                                // On a failed Users write, the progress dialog is hidden and the
                                // user stays on this screen, though the auth account has already
                                // been created.
                                pDialog.hide();
                            }
                        }
                    });
                }
                else
                {
                    // Every failure of createUserWithEmailAndPassword lands here, whatever its
                    // cause, and shows this one message.
                    new SweetAlertDialog(Register.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("E-Mail Address already exist, Try another!")
                            .show();
                }
            }
        });
    }
}
