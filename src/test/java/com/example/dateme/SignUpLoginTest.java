/*
 * Runs Register and Login through their buttons, using the in-memory FirebaseAuth and database,
 * and reads the outcome from dialog texts, database paths and started intents. Each refusal case
 * is arranged so that several checks could fail at once, which pins down the order in which
 * Register checks its input.
 */
package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest
{
    private static void fill(Activity activity, int button, String... fields)
    {
        // The number of values picks the form: four fill Register's name, email, password and
        // repeat fields, and any other count fills Login's email and password.
        int[] ids = fields.length == 4 ? new int[] {R.id.name, R.id.email, R.id.pass, R.id.rePass} : new int[] {R.id.email, R.id.pass};
        for (int i = 0; i < ids.length; i++)
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        activity.findViewById(button).performClick();
        // Idling after the click runs completion callbacks and database writes before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signUpWritesTheUserAndOpensMain()
    {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        fill(register, R.id.signInBtn, "Ann", "ann@example.com", "secret1", "secret1");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) Helpers.read("Users/" + uid);
        assertEquals("Ann", user.get("name"));
        assertEquals("default", user.get("thumb_image"));
        // The notification flag is stored as the string "true", not a Boolean.
        assertEquals("true", ((Map<?, ?>) Helpers.read("Settings/" + uid)).get("message_notification"));
        // Six children under Feed/<uid> are required, without any check on their keys.
        assertEquals(6, ((Map<?, ?>) Helpers.read("Feed/" + uid)).size());
        Intent main = shadowOf(register).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // assertEquals on the whole flag set means no other flag may be added to the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(register.isFinishing());
    }

    @Test
    public void signUpRefusalsShowOnlyTheFirstFailingCheck()
    {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        fill(register, R.id.signInBtn, "Ann", "", "secret1", "secret1");
        assertEquals("All fields are required !", Helpers.dialogText());
        // "12345" is also too short, so seeing the email message proves the email format is
        // checked before the length.
        fill(register, R.id.signInBtn, "Ann", "ann.example.com", "12345", "12345");
        assertEquals("Invalid Email!", Helpers.dialogText());
        fill(register, R.id.signInBtn, "Ann", "short@example.com", "12345", "12345");
        assertEquals("Password must contain at least 6 characters!", Helpers.dialogText());
        // Signing in afterwards fails, which shows that a refused form created no account.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("short@example.com", "12345").isSuccessful());
        fill(register, R.id.signInBtn, "Ann", "typo@example.com", "secret1", "secret2");
        assertEquals("Passwords do not match!", Helpers.dialogText());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("typo@example.com", "secret1").isSuccessful());

        // Created beforehand so the duplicate check is reached only after the other checks pass.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "secret1");
        fill(register, R.id.signInBtn, "Ann", "taken@example.com", "secret2", "secret2");
        assertEquals("E-Mail Address already exist, Try another!", Helpers.dialogText());
        // After all five refusals, nothing has been started and Register is still open.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginLinkOpensLoginWhichChecksAndOpensMain()
    {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // The link opens Login on top without finishing Register, so Back returns to it.
        register.findViewById(R.id.logInLink).performClick();
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertFalse(register.isFinishing());
        // The intent captured from Register is reused, so Login starts exactly as the link
        // launched it.
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "secret1");

        // The email is empty while the password is filled, so only the empty-field rule can fire.
        fill(login, R.id.loginBtn, "", "secret1");
        assertEquals("All fields are required !", Helpers.dialogText());
        fill(login, R.id.loginBtn, "bob@example.com", "wrong!!");
        assertEquals("Wrong E-Mail or Password!", Helpers.dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());

        fill(login, R.id.loginBtn, "bob@example.com", "secret1");
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
