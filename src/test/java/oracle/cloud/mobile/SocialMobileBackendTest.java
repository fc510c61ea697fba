/*
 * Tests the backend manager and the backend that SocialTestBase builds from the test
 * configuration. They check how the manager looks up a backend and refuses a null context or
 * missing configuration. They also check what the backend reports about itself and the device, and
 * that its diagnostic headers repeat unchanged. The last tests check how choosing an authorization
 * agent moves the configured auth type, the current agent and the headers that populateAuthHeaders
 * copies in step.
 */
package oracle.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.BasicAuthorization;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.SocialAuthType;
import oracle.cloud.mobile.authorization.SocialAuthorizationAgent;
import oracle.cloud.mobile.diagnostics.Diagnostics;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.socialbackend.SocialMobileBackendManager;

import org.junit.Test;

public class SocialMobileBackendTest extends SocialTestBase {

    @Test
    public void managerBuildsBackendsFromTheConfiguration() throws Exception {
        SocialMobileBackendManager manager = SocialMobileBackendManager.getManager();
        assertEquals("SocialBackend", manager.getDefaultMobileBackend(activity).getName());
        assertEquals("http://localhost:" + PORT, manager.getMobileBackend(activity).getUrl());
    }

    @Test
    public void nullContextAndMissingConfigurationAreRefused() {
        SocialMobileBackendManager manager = SocialMobileBackendManager.getManager();
        ServiceProxyException refused = assertThrows(ServiceProxyException.class,
                () -> manager.getDefaultMobileBackend(null));
        assertEquals("Context is null.", refused.getMessage());

        // Keeps the activity but swaps in the system asset manager, whose assets lack the test
        // configuration, so the manager has nothing to build a backend from and must throw.
        Context withoutConfiguration = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertThrows(ServiceProxyException.class, () -> manager.getMobileBackend(withoutConfiguration));
    }

    @Test
    public void backendTellsAboutItselfAndTheDevice() {
        // The device id and carrier name are set before updateComponentName runs, and the
        // assertions below expect the backend to report exactly these values.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier One");
        backend.updateComponentName(activity);

        assertEquals(activity.getClass().getName(), backend.getComponentName());
        assertEquals("Carrier One", backend.getCarrierName());
        assertEquals("device-7", backend.getDeviceID());
        assertSame(activity, backend.getContext());
        assertEquals(BACKEND_ID, backend.getConfig().getBackendId());
        assertEquals(Map.of("theme", "dark", "region", "emea"), backend.getProperties());
        assertSame(backend.getDiagnostics(), backend.getServiceProxy(Diagnostics.class));

        HashMap<String, String> first = new HashMap<>();
        HashMap<String, String> second = new HashMap<>();
        // Filling two separate maps and comparing them checks that repeated calls produce the same
        // diagnostic headers.
        backend.populateDiagnosticHeaders(first);
        backend.populateDiagnosticHeaders(second);
        assertEquals("device-7", first.get(Diagnostics.DEVICE_ID_HEADER));
        assertEquals(first, second);
    }

    @Test
    public void authorizationChoiceKeepsBackendConfigAndAgentInStep() {
        // With no type given, the social agent is a Facebook one and is also the backend's current
        // authorization.
        assertTrue(backend.getSocialAuthorization() instanceof FacebookAuthorization);
        assertSame(backend.getSocialAuthorization(), backend.getAuthorization());

        // Asking for BASIC switches three things together: the configured auth type, the current
        // agent, and the headers that populateAuthHeaders copies from that agent.
        AuthorizationAgent basic = backend.getAuthorization(AuthType.BASIC);
        assertTrue(basic instanceof BasicAuthorization);
        assertTrue(AuthType.BASIC.equalsName(backend.getConfig().getAuthType()));
        HashMap<String, String> headers = new HashMap<>();
        backend.populateAuthHeaders(headers);
        assertEquals(basic.getHTTPHeaders(), headers);

        // Asking for FACEBOOK again makes the social agent current and moves the configured type
        // back.
        SocialAuthorizationAgent social = backend.getSocialAuthorization(SocialAuthType.FACEBOOK);
        assertSame(social, backend.getAuthorization());
        assertTrue(AuthType.FACEBOOK.equalsName(backend.getConfig().getAuthType()));

        // setSocialAuthorization replaces the current agent with the one given.
        backend.setSocialAuthorization(facebook);
        assertSame(facebook, backend.getAuthorization());
    }

    @Test
    public void facebookAgentChosenByTypeAuthorizesTheRequests() {
        FacebookAuthorization chosen = (FacebookAuthorization) backend.getAuthorization(AuthType.FACEBOOK);
        // The headers are read at once without idling the looper, and they must hold "Basic " plus
        // the anonymous key, the same value the server demands.
        chosen.authenticateAnonymous(activity, e -> { });
        HashMap<String, String> headers = new HashMap<>();
        backend.populateAuthHeaders(headers);
        assertEquals("Basic " + ANONYMOUS_KEY, headers.get("Authorization"));
    }
}
