package oracle.cloud.mobile.rest;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;

/**
 * One request to the backend. A timeout below zero is not set, and the request then takes the
 * one that NetworkHelper keeps.
 */
public class RestRequest {

    private final String url;
    private final RestClient.HttpMethod method;
    /**
     * A later addHeaders call overwrites earlier values for the same name.
     */
    private final Map<String, String> headers = new HashMap<>();
    private String requestBody;
    /**
     * -1 marks unset, and RestClient then takes NetworkHelper's value. A 0 is sent as no timeout.
     */
    private int connectionTimeout = -1;
    private int socketTimeout = -1;
    private GenericCustomCodeClientCallBack callback;

    public RestRequest(String url, RestClient.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Names the callback that hears the answer. RestClient runs every request off the main
     * thread, so the flag only tells the reader that the call is asynchronous.
     */
    public void setAsync(boolean async, GenericCustomCodeClientCallBack callback) {
        // Must be called before executeRequest, since RestClient always calls the callback it
        // holds.
        this.callback = callback;
    }

    /**
     * Package-private getters: only RestClient reads the request back.
     */
    String getUrl() {
        return url;
    }

    RestClient.HttpMethod getMethod() {
        return method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    String getRequestBody() {
        return requestBody;
    }

    int getConnectionTimeout() {
        return connectionTimeout;
    }

    int getSocketTimeout() {
        return socketTimeout;
    }

    GenericCustomCodeClientCallBack getCallback() {
        return callback;
    }
}
