/*
 * Each press of the button reads both fields fresh. An empty field stops the attempt with a
 * dialog; otherwise FirebaseAuth signs in asynchronously. The completion callback either opens
 * Main and finishes this screen or shows a single wrong-credentials dialog.
 */
package com.example.dateme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Login screen. It checks that both fields are filled, signs in, then opens Main.
 */
public class Login extends AppCompatActivity
{
    /**
     * Set in onCreate before the click listener exists, so login() always has it.
     */
    FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Declared final so the anonymous click listener can capture them; the text is read on
        // each click, not at setup.
        final EditText email =findViewById(R.id.email);
        final EditText pass =findViewById(R.id.pass);
        Button login =findViewById(R.id.loginBtn);

        firebaseAuth=FirebaseAuth.getInstance();

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String sEmail=email.getText().toString();
                String sPassword=pass.getText().toString();

                // isEmpty is true for null or zero length only, so a value of spaces passes and is
                // sent to sign-in as typed.
                if (TextUtils.isEmpty(sEmail)||TextUtils.isEmpty(sPassword))
                {
                    new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("All fields are required !")
                            .show();
                }
                else
                {
                    login(sEmail,sPassword);
                }
            }
        });
    }

    private void login(String email, String password)
    {
        // The listener runs once the task completes, after this method has returned, and it is the
        // only place the outcome is handled.
        firebaseAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>()
        {
            @Override
            public void onComplete(Task<AuthResult> task)
            {
                // Any failure, including an unknown email or a network error, gets the same
                // wrong-credentials message.
                if (task.isSuccessful())
                {
                    // Opens Main the way Register does, with the back stack cleared.
                    Intent intent =new Intent(Login.this,Main.class);
                    // CLEAR_TASK needs NEW_TASK to take effect; together they leave Main as the
                    // only activity, so Back exits instead of returning here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Wrong E-Mail or Password!")
                            .show();
                }
            }
        });
    }
}
