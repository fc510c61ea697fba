package oracle.cloud.mobile.authorization;

/**
 * The kinds of authorization that a backend's configuration names.
 */
public enum AuthType {
    BASIC,
    FACEBOOK;

    /**
     * Tells whether a configuration value names this type, in any casing.
     */
    public boolean equalsName(String name) {
        // A null name gives false rather than throwing.
        return name().equalsIgnoreCase(name);
    }
}
