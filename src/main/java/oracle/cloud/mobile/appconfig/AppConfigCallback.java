package oracle.cloud.mobile.appconfig;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Hears the loaded application configuration, or the exception that ended the load.
 */
public interface AppConfigCallback {

    /**
     * MobileBackend passes either the exception or the configuration, never both.
     */
    void onComplete(ServiceProxyException exception, AppConfig appConfig);
}
