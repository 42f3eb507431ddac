/*
 * Stand-in for Firebase Instance ID, whose device token comes from Firebase's servers: it hands out
 * one generated token for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance()
    {
        return INSTANCE;
    }

    public String getToken()
    {
        return token;
    }
}
