package oracle.cloud.mobile.socialbackend;

import android.content.Context;
import android.text.TextUtils;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.MobileManager;

/**
 * Provides SocialMobileBackend objects built on the mobile backends of MobileManager.
 */
public final class SocialMobileBackendManager 
{
    private final static String TAG = "SocialMobileBackendManager";
    private String defaultBackendName;
    /**
     * Holds the most recently fetched backend; because the manager is a singleton, this value is
     * shared by all callers.
     */
    MobileBackend mobileBackend = null;
    private static MobileManager mobileManager;

    private SocialMobileBackendManager()
    {
    }

    /**
     * Gets the default instance of SocialMobileBackendManager to work with. This is the recommended way
     * to get a SocialMobileBackendManager object.
     * @return SocialMobileBackendManager An instance of this class.
     */
    public static SocialMobileBackendManager getManager()
    {
        Logger.debug(TAG, " getManager");
        //make the default static MobileManager
        mobileManager = MobileManager.getManager();
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * This holder class creates the one and only instance of SocialMobileBackendManager. The object will be created only once,
     * when the java virtual machine loads the class for the very first time.
     */   
    private static class SingletonHolder {
        /**
         * The JVM initialises this holder class lazily and thread-safely the first time INSTANCE
         * is accessed.
         */
        private static final SocialMobileBackendManager INSTANCE = new SocialMobileBackendManager();
    }
    
    /*******************************************************************************
     * 
     * Gets the Mobile Backend object that is referenced internally as the default.
     *
     * @param context The activity context.
     * @return SocialMobileBackend  
     * 
     * <p><b> Refer {@link MobileBackend} and its configuration information (in mobile backend properties). </b></p>
     */
    public synchronized SocialMobileBackend getDefaultMobileBackend(Context context) throws ServiceProxyException
    {
        if (context == null)
        {
            throw new ServiceProxyException("Context is null.");
        }

        // The backend is fetched only while no default name is set; otherwise the last stored
        // backend is wrapped again, and that backend is null if none has been fetched yet.
        if (TextUtils.isEmpty(defaultBackendName))
        {
            //use "default" in MobileManager
            this.mobileBackend = mobileManager.getDefaultMobileBackend(context);               
        }
        //pass Mobile Backend object to creating SocialMobileBackend object
        return new SocialMobileBackend(this.mobileBackend);
    }
   
    /**
    * Gets a mobile backend from MobileManager and wraps it.
    *  
    * @param context 
    * @return SocialMobileBackend 
    */
    public synchronized SocialMobileBackend getMobileBackend(Context context) throws ServiceProxyException
    {
        // Overwrites the stored backend, which also changes what getDefaultMobileBackend wraps
        // when a default name is set.
        this.mobileBackend = mobileManager.getMobileBackend(context);
            
        return new SocialMobileBackend(this.mobileBackend);
    }
}
