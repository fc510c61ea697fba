package oracle.cloud.mobile.authorization;

/**
 * Given to a token refresh; a Facebook refresh reports to the callback given to setup instead.
 */
public interface RefreshTokenCallback {
}
