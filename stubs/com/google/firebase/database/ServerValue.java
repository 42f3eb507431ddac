/* Stand-in for the Realtime Database's server values: FirebaseDatabase stores TIMESTAMP as now in ms. */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue
{
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
