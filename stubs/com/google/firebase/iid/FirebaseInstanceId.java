package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (push messaging is a service of Google's that is not rebuilt here):
 * one random id for this install, which the app sends to its backend as device_id.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * A fresh random UUID on each process start, unlike Firebase's token, which is server-issued
     * and kept across launches.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
