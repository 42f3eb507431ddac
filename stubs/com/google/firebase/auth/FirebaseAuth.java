/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here: accounts live in
 * memory for the process, and a successful create or sign-in makes that account the current user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth
{
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance()
    {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser()
    {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password)
    {
        if (users.containsKey(email))
            return result(null, "The email address is already in use by another account.");
        // Any password is accepted, where Firebase Authentication rejects ones shorter than six
        // characters.
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        return result(users.get(email), null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password)
    {
        if (!users.containsKey(email) || !passwords.get(email).equals(password))
            return result(null, "The email or the password is wrong.");
        return result(users.get(email), null);
    }

    private Task<AuthResult> result(FirebaseUser user, String error)
    {
        // The task completes before it is returned, unlike Firebase, whose calls finish later.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (error != null)
            source.setException(new Exception(error));
        else
        {
            currentUser = user;
            source.setResult(new AuthResult() {});
        }
        return source.getTask();
    }
}
