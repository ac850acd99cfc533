package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's instance id (a push service): one random token for this install. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instancia = new FirebaseInstanceId();
    /**
     * A new token each process start, while Firebase keeps it across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instancia;
    }

    public String getToken() {
        return token;
    }
}
