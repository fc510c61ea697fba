/*
 * Extends a copy of the backend configuration with the settings that a social login reads: the app
 * id, the permission scopes, whether to ask for read or publish permissions, and the two network
 * timeouts. Scopes and timeouts are read once at construction, and setters can change them
 * afterwards. The app id is read from the parser on each call.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.config.BaseConfig;

/**
 * A copy of the backend's configuration with the settings of a social login: the Facebook app
 * id and scopes, the kind of permissions to ask for, and the network timeouts.
 */
public class SocialConfig extends BaseConfig {

    private String scopes;
    /**
     * Read and publish share this one flag. setLoginWithPublishPermission(true) stores false here,
     * so whichever of the two setters runs last decides the mode.
     */
    private boolean loginWithReadPermission = true;
    private int connectionTimeout;
    private int socketTimeOut;

    public SocialConfig(BaseConfig config) {
        super(config);
        this.scopes = getParser().getString("facebookScopes");
        // getInt gives 0 for a missing key, so an absent timeout reads as 0.
        this.connectionTimeout = getParser().getInt("connectionTimeout");
        this.socketTimeOut = getParser().getInt("socketTimeout");
    }

    public String getAppID() {
        return getParser().getString("facebookAppId");
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public String[] getScopesArray() {
        // A value of "a,b" gives {"a", "b"}. Spaces around the commas are kept in the parts.
        return scopes.split(",");
    }

    public boolean isLoginWithReadPermission() {
        return loginWithReadPermission;
    }

    public void setLoginWithReadPermission(boolean loginWithReadPermission) {
        this.loginWithReadPermission = loginWithReadPermission;
    }

    public void setLoginWithPublishPermission(boolean loginWithPublishPermission) {
        this.loginWithReadPermission = !loginWithPublishPermission;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeOut() {
        return socketTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }
}
