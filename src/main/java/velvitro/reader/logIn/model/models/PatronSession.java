/*
 * Mutable holder of the session tokens and lifetime; setters fill the tokens after creation.
 */
package velvitro.reader.logIn.model.models;

/** The patron's OAuth session; expiresIn is in seconds. */
public class PatronSession {
    private String accessToken;
    private String oauthToken;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Zero, the value of an unset field, or below counts as expired, e.g. expiresIn 0 gives true
     * and 3600 gives false.
     */
    public boolean isExpired() {
        return expiresIn <= 0;
    }
}
