package oracle.cloud.mobile.customcode;

import org.json.JSONObject;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Hears the backend's answer to a request: its status and JSON body, or the exception that ended
 * the request, which is then not null.
 */
public interface GenericCustomCodeClientCallBack {

    /**
     * The status is 0 when the request failed before any answer, and the response is null when the
     * body was empty.
     */
    void requestComplete(int statusCode, JSONObject response, ServiceProxyException exception);
}
