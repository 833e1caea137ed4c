package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging (push messaging is a service of Google's that is not rebuilt
 * here): it keeps the set of topics this install is subscribed to, and delivers nothing.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Topics live only in this set and reach no server; Firebase's subscribeToTopic contacts the
     * server and returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
