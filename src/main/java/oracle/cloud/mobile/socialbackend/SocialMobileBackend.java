/*
 * Wraps a MobileBackend and passes most calls straight to it, but keeps its own general and social
 * authorization agents. When the backend's config names the Facebook auth type, a
 * FacebookAuthorization is built and installed both here and on the wrapped backend. Otherwise the
 * backend's existing agent is reused. Each setter pushes the chosen agent into the backend, so
 * this wrapper and the backend use the same agent. The config's auth type string decides which
 * source populateAuthHeaders copies headers from.
 */
package oracle.cloud.mobile.socialbackend;

import android.content.Context;

import java.util.HashMap;

import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.appconfig.AppConfigCallback;
import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.SocialAuthType;
import oracle.cloud.mobile.authorization.SocialAuthorizationAgent;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.diagnostics.Diagnostics;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.ServiceProxy;

/**
 * Holds mobile backend object, which also provides access to contextual
 * information like the service end points, custom mobile backend 
 * properties and mobile backend ID.
 */
public final class SocialMobileBackend
{
    private static final String TAG = SocialMobileBackend.class.getSimpleName();
    
    private MobileBackend mobileBackEnd;
    private AuthorizationAgent mAuthorization;
    private SocialAuthorizationAgent mSocialAuthorization;
    
    private String mCarrierName;
    private String mComponentName;
    private String mDeviceID;

    /*******************************************************************************
     *
     * The constructor is package-level access only. Developers should get a
     * SocialMobileBackend object from SocialMobileBackendManager
     *
     */
    SocialMobileBackend(MobileBackend mb) throws ServiceProxyException
    {
        this.mobileBackEnd = mb;
        
        // The auth type is read from the wrapped backend's config once, at construction; later
        // changes come only through the setters or the type-taking getters below.
        if(AuthType.FACEBOOK.equalsName(mb.getConfig().getAuthType())) {
            this.mSocialAuthorization = new FacebookAuthorization(mb);
            // Registering the Facebook agent on the backend as well means calls made directly on
            // the MobileBackend use the same agent as this wrapper.
            mb.setAuthorization(this.mSocialAuthorization);
            this.mAuthorization = this.mSocialAuthorization;
        } else {
            // For non-Facebook types no social agent exists, so getSocialAuthorization() returns
            // null until one is set.
            this.mAuthorization = mb.getAuthorization();
            this.mSocialAuthorization = null;
        }
    }
    
    // Update the component name. This needs context
    public void updateComponentName(Context context)
    {
       this.mobileBackEnd.updateComponentName(context);
    }
      
    public String getName(){
        return this.mobileBackEnd.getName();
    }    
    
    public String getUrl() {
        return this.mobileBackEnd.getConfig().getUrl();
    }
    
    public HashMap<String, String> getProperties()
    {
        return this.mobileBackEnd.getConfig().getParser().getProperties();
    }

    public Context getContext()
    {
        return this.mobileBackEnd.getContext();
    }
    
    public BaseConfig getConfig() {
        return this.mobileBackEnd.getConfig();
    }
    
    public Diagnostics getDiagnostics() {
        return this.mobileBackEnd.getDiagnostics();
    }

    public AuthorizationAgent getAuthorization()
    {
        return this.mAuthorization;
    }

    public void setAuthorization(AuthorizationAgent agent)
    {
        this.mAuthorization = agent;
        // Forwarding keeps the backend's agent equal to mAuthorization; skipping it would let the
        // two disagree.
        this.mobileBackEnd.setAuthorization(this.mAuthorization);
    }
    
    public SocialAuthorizationAgent getSocialAuthorization()
    {
        return this.mSocialAuthorization;
    }

    public void setSocialAuthorization(SocialAuthorizationAgent agent)
    {
        this.mSocialAuthorization = agent;
        // A social agent is also made the general agent, so getAuthorization() returns the same
        // object afterwards.
        setAuthorization(this.mSocialAuthorization);
    }
    
    public SocialAuthorizationAgent getSocialAuthorization(SocialAuthType type)
    {
        // The config's auth type is rewritten before the agent is built, so a later
        // populateAuthHeaders follows this choice.
        this.getConfig().setAuthType(type.toString());
        switch (type) 
        {
        case FACEBOOK:
            this.mSocialAuthorization = new FacebookAuthorization(this.mobileBackEnd);
            break;
        default:
            this.mSocialAuthorization = null;
            break;
        }

        setSocialAuthorization(this.mSocialAuthorization);
        return this.mSocialAuthorization;
    }

    public AuthorizationAgent getAuthorization(AuthType type)
    {
        this.getConfig().setAuthType(type.toString());
        switch (type) 
        {
        case FACEBOOK:
            // Both fields point to one new FacebookAuthorization, so the general and social
            // getters return the same object.
            this.mAuthorization = this.mSocialAuthorization = new FacebookAuthorization(this.mobileBackEnd);
            break;
        default:
            // Non-Facebook agents are obtained from the wrapped backend for the requested type.
            this.mAuthorization = this.mobileBackEnd.getAuthorization(type);
            break;
        }

        // The agent is told its type explicitly, whether it was built here or returned by the
        // backend.
        this.mAuthorization.setAuthType(type);
        setAuthorization(this.mAuthorization);
        return this.mAuthorization;
    }

    public String getDeviceID()
    {
        return this.mobileBackEnd.getDeviceID();
    }
    
    public String getCarrierName()
    {
        return this.mobileBackEnd.getCarrierName();
    }
    
    public String getComponentName()
    {
        return this.mobileBackEnd.getComponentName();
    }
    
    /**
     * Gets application configuration from mobile backend.
     * @return AppConfig An application configuration object.
     */
    public AppConfig getAppConfig()
    {
        return this.mobileBackEnd.getAppConfig();
    }
    
    public void loadAppConfig(final AppConfigCallback callback)
    {
        this.mobileBackEnd.loadAppConfig(callback);
    }
    
    public void populateDiagnosticHeaders(HashMap<String, String> headers)
    {
        this.mobileBackEnd.populateDiagnosticHeaders(headers);
    }
    
    public void populateAuthHeaders(HashMap<String, String> headers)
    {
        // The config string is compared to the enum name ignoring case, so "facebook" and
        // "FACEBOOK" both take the social branch.
        if (AuthType.FACEBOOK.name().equalsIgnoreCase(this.getConfig().getAuthType())) 
        {
            // Each header from the social agent is put into the caller's map, replacing any value
            // already stored under the same key.
            for (String key : this.getSocialAuthorization().getHTTPHeaders().keySet())
                headers.put(key, this.getSocialAuthorization().getHTTPHeaders().get(key));
        }
        else 
        {
            // All non-Facebook types let the wrapped backend fill in the auth headers.
            this.mobileBackEnd.populateAuthHeaders(headers);
        }
    }

    /**
     * Gets the implementation of the specified ServiceProxy type sub-interface.
     * @param serviceProxyType The type of the ServiceProxy sub-interface to
     *        get corresponding implementation.
     * @return An implementation of the specified ServiceProxy sub-interface type.
     */
    public <T extends ServiceProxy> T getServiceProxy(Class<T> serviceProxyType)
    {
        return this.mobileBackEnd.getServiceProxy(serviceProxyType);
    }
}
