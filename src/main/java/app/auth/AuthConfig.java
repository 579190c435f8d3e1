/*
 * Mutable holder of authentication settings kept in public fields; it has no methods, so callers
 * read and write fields directly, and unset strings stay null while numbers stay zero.
 */
package app.auth;

public class AuthConfig {
    public String token;

    public String appKey;

    public String secret;

    public String serverUrl;

    public String requestId;

    public String deviceId;

    public String userId;

    public String sessionId;

    public String operator;

    public String scene;

    public long timeout;

    public int retryCount;

    public String appName;

    public String appSecret;

    public String sign;

    public String carrier;

    public String protocolUrl;

    public long startTime;

    public String endTime;

    public String privacyUrl;

    public String title;

    public String privacyName;

    public String content;
}
