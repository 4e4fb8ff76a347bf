/*
 * Holds session state in static fields, with each setter synchronized on the class. trace writes
 * one debug log line naming its caller, the given session's expiry and the stored expiry date.
 */
package velvitro.reader.utils.token;

import android.util.Log;

import velvitro.reader.logIn.model.models.PatronSession;

/** The session in use in this run, the one it replaced, and when the stored one expires. */
public class TokenStore {
    private static final String TAG = "TokenStore";

    private static PatronSession currentSession;
    private static PatronSession previousSession;
    private static long expiredDate;

    public static synchronized void registerSession(PatronSession session) {
        currentSession = session;
    }

    public static synchronized void setPreviousSession(PatronSession session) {
        previousSession = session;
    }

    public static synchronized void setExpiredDate(long expiredDateMillis) {
        expiredDate = expiredDateMillis;
    }

    public static void trace(PatronSession session, String from) {
        // For example, from "login", a null session and expiry 0 log "login: session none, stored
        // expiry 0".
        Log.d(TAG, from + ": session " + (session == null ? "none" : "expiring in " + session.getExpiresIn() + " s")
                + ", stored expiry " + expiredDate);
    }
}
