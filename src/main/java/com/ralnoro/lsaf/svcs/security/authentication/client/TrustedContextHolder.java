package com.ralnoro.lsaf.svcs.security.authentication.client;

/**
 * Holds the context of a trusted user
 */
public final class TrustedContextHolder {

    /**
     * only one instance
     */
    private static TrustedContextHolder instance = getInstance();

    /**
     * The userId
     */
    private String userId;

    /**
     * The user's token
     */
    private String token;

    /**
     * The target URL of the trusted user
     */
    private String url;

    /**
     * Constructor of this singleton class
     */
    private TrustedContextHolder() {
        // Fields start non-null, so the getters return empty strings until setContext runs.
        // setContext stores its arguments as given, null included.
        this.userId = "";
        this.token = "";
        this.url = "";
    }

    /**
     * Setter for userId
     *
     * @param userId
     *            user id to set
     */
    private void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Setter for token
     *
     * @param token
     *            The token to set
     */
    private void setToken(final String token) {
        this.token = token;
    }

    /**
     * Setter for url
     *
     * @param url
     *            The url to set
     */
    private void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Getter for userId
     *
     * @return The userId
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Getter for token
     *
     * @return The token
     */
    public String getToken() {
        return this.token;
    }

    /**
     * Getter for url
     *
     * @return The url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Getter for instance
     *
     * @return The instance
     */
    public static TrustedContextHolder getInstance() {
        // The static field initializer calls this method, so the single instance already exists
        // once the class has loaded.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Set the context of a trusted user
     *
     * @param caller
     *            The target URL of the trusted user
     *
     * @param userId
     *            Value to be set for UserId
     *
     * @param token
     *            The token to set
     */
    public static void setContext(final String caller,
                                  final String userId,
                                  final String token) {
        // Every caller shares this one instance, so each call overwrites the url, token and userId
        // set by any earlier call.
        final TrustedContextHolder instance = getInstance();
        instance.setUrl(caller);
        instance.setToken(token);
        instance.setUserId(userId);
    }

    /**
     * This method creates the instance
     */
    private static synchronized void createInstance() {
        instance = new TrustedContextHolder();
    }
}
