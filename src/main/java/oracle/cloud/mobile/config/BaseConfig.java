package oracle.cloud.mobile.config;

/**
 * One mobile backend's configuration. The auth type can change while the app runs; the other
 * values are read from the configuration as it was loaded.
 */
public class BaseConfig {

    private final ConfigParser parser;
    /**
     * The only value copied out of the parser, so setAuthType changes it without touching the
     * JSON.
     */
    private String authType;

    public BaseConfig(ConfigParser parser) {
        this.parser = parser;
        this.authType = parser.getString("authType");
    }

    /**
     * Makes a copy of the given configuration that changes apart from it.
     */
    public BaseConfig(BaseConfig config) {
        // The parser is shared, not copied. Only the auth type changes apart; every other value
        // stays the same for both.
        this.parser = config.parser;
        this.authType = config.authType;
    }

    public ConfigParser getParser() {
        return parser;
    }

    public String getName() {
        return parser.getString("name");
    }

    public String getUrl() {
        return parser.getString("url");
    }

    public String getBackendId() {
        return parser.getString("backendId");
    }

    public String getAnonToken() {
        return parser.getString("anonymousKey");
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
