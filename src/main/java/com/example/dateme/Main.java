package com.example.dateme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dateme.Fragment.StatusFragment;

/**
 * The screen that sign-up and login lead to. It hosts the stories list.
 */
public class Main extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, new StatusFragment()).commit();
    }
}
