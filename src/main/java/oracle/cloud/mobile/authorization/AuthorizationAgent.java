package oracle.cloud.mobile.authorization;

import java.util.Map;

/**
 * An agent that authorizes the requests made to the mobile backend.
 */
public interface AuthorizationAgent {

    /**
     * The headers that authorize a request.
     */
    Map<String, String> getHTTPHeaders();

    /**
     * BasicAuthorization writes the type into the backend's shared configuration.
     */
    void setAuthType(AuthType authType);
}
