/*
 * Runs each request on a new thread. The thread opens an HttpURLConnection, applies the method,
 * timeouts, headers and optional JSON body, then reads the status and body. It turns them into a
 * JSONObject or a ServiceProxyException and posts the result to the main looper, so each request
 * gets one callback on the main thread. Request timeouts below zero fall back to NetworkHelper's
 * shared values.
 */
package oracle.cloud.mobile.rest;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.network.NetworkHelper;

/**
 * Sends requests to the backend off the main thread and hands each answer to the request's
 * callback on the main looper. An answer with a status of 400 or more is an error.
 */
public class RestClient {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    public void executeRequest(final RestRequest request) {
        // Made on the calling thread so that the worker can post back to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the connection fails before a status arrives.
                int status = 0;
                JSONObject response = null;
                ServiceProxyException exception = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    status = send(connection, request);
                    // HttpURLConnection throws from getInputStream on error statuses, so the error
                    // stream carries the body for 400 and above. That stream can be null, which
                    // gives an empty body.
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    connection.disconnect();
                    if (status >= 400) {
                        // The message holds the status, as in "The backend answered 401: ...", so
                        // callers can find the code in it.
                        exception = new ServiceProxyException("The backend answered " + status + ": " + body);
                    } else if (!body.isEmpty()) {
                        response = new JSONObject(body);
                    }
                } catch (IOException | JSONException e) {
                    // Timeouts land here too, and the exception text then names the exception
                    // class and its message.
                    exception = new ServiceProxyException(e.toString());
                }
                final int statusCode = status;
                final JSONObject answer = response;
                final ServiceProxyException error = exception;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getCallback().requestComplete(statusCode, answer, error);
                    }
                });
            }
        }).start();
    }

    private static int send(HttpURLConnection connection, RestRequest request) throws IOException {
        connection.setRequestMethod(request.getMethod().name());
        // A request value of 0 is passed through and means no timeout to HttpURLConnection. Only
        // negative values take the shared value.
        connection.setConnectTimeout(request.getConnectionTimeout() < 0
                ? NetworkHelper.getConnectionTimeout() : request.getConnectionTimeout());
        connection.setReadTimeout(request.getSocketTimeout() < 0
                ? NetworkHelper.getSocketTimeout() : request.getSocketTimeout());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getRequestBody() != null) {
            // Content-Type is set only when there is a body, and it replaces any header of that
            // name copied above.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Output must be enabled before getOutputStream, or opening the stream throws.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request if writing the body has not already done so, and blocks until the
        // status line arrives or a timeout fires.
        return connection.getResponseCode();
    }
}
