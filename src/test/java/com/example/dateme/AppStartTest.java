/*
 * Finds the launcher activity through the package manager instead of naming a class, so the test
 * follows whatever the manifest marks as the entry point.
 */
package com.example.dateme;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the launcher activity that the manifest names and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void launcherShowsSignUp() throws Exception
    {
        // Returns null when the manifest declares no launcher, and the next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.dateme");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, then the whole window is flattened to id/text
        // lines.
        String screen = Helpers.shown(Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView());
        System.out.print(launcher.getSimpleName() + " shows:\n" + screen);
        // The screen dump is the failure message; "rePass: \n" requires an empty field, while
        // "logInLink: " checks only the prefix, so any link text passes.
        assertTrue(screen, screen.contains("login_text: Date Me\n") && screen.contains("signInBtn: Sign Up")
                && screen.contains("rePass: \n") && screen.contains("logInLink: "));
    }
}
