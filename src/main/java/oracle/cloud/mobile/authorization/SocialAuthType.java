package oracle.cloud.mobile.authorization;

/**
 * The social identity providers that a user can log in with.
 */
public enum SocialAuthType {
    /**
     * The only provider, matching the Facebook-only settings that SocialConfig reads.
     */
    FACEBOOK
}
