// Stand-in for Firebase's push-token service, which can't be reached here: it never has a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always null, unlike Firebase, which gives a token once one exists.
        return null;
    }
}
