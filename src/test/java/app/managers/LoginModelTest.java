/*
 * Tests LoginModel's login, re-login, logout and request queue under Robolectric against the
 * campus server. setUp registers two listeners on the model singletons: login events and
 * ErrorModel messages both go into one heard list, and the tests wait for a word or an error text
 * to appear there. Credentials and tokens are written straight into preferences under the keys
 * that the tests expect the model to read. The server address comes from the unidos.server system
 * property, which one test points elsewhere and then restores.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import listeners.ChannelListener;
import listeners.DataListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import server.CampusServer;
import server.NotificationService;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static server.TestCampus.await;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    CampusServer server;

    /**
     * Holds "success", "failed" and "logout" from the login listener and raw messages from the
     * error listener, in the order they arrived.
     */
    final List<String> heard = new ArrayList<>();

    final DataListener loginListener = new DataListener() {
        @Override public void onLoginSuccess() { heard.add("success"); }
        @Override public void onRequestFailed(String message) { heard.add("failed"); }
        @Override public void onLoggedOut() { heard.add("logout"); }
    };

    final ChannelListener errorListener = new ChannelListener() {
        @Override public void onError(int code, String message) { heard.add(message); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        LoginModel.getInstance().addListener(loginListener);
        ErrorModel.getInstance().addListener(errorListener);
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    static void storeCredentials(String user, String password) {
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", user);
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", password);
    }

    @Test
    public void sessionError1500LogsInAgainWithTheStoredCredentials() throws Exception {
        storeCredentials("student1", "secret1");
        PreferenceUtils.putString(UnidosApp.getAppContext(), "loginToken", "expired");
        PreferenceUtils.putLong(UnidosApp.getAppContext(), "lastLoginDate", 1);

        // The request has no error listener and an empty response listener, so the login listener
        // alone shows the outcome.
        LoginModel.getInstance().enqueue(new JacksonRequest<>(ServiceUrls.deregisterDeviceUrl("expired", "device1"),
                new TypeReference<ResponseHolder<Object>>() {}, null, response -> {}, null));
        await(() -> heard.contains("success"));

        assertNotEquals("expired", LoginModel.getInstance().getAuthToken());
        assertTrue(LoginModel.getInstance().isLoginValid());
    }

    @Test
    public void withoutStoredCredentialsTheLoginFailsAtOnce() throws Exception {
        List<String> callbacks = new ArrayList<>();

        LoginModel.getInstance().loginWithCallbacks(() -> callbacks.add("ok"), () -> callbacks.add("failed"));
        await(() -> heard.contains("failed"));

        assertEquals(List.of("failed"), callbacks);
    }

    @Test
    public void anUnreachableServerFailsTheLogin() throws Exception {
        storeCredentials("student1", "secret1");
        List<String> callbacks = new ArrayList<>();
        // Nothing listens on port 1 of the loopback address, so the connection fails. The finally
        // block restores the test server's URL even when the await times out, so later tests can
        // reach it.
        System.setProperty("unidos.server", "http://127.0.0.1:1");
        try {
            LoginModel.getInstance().loginWithCallbacks(() -> callbacks.add("ok"), () -> callbacks.add("failed"));
            await(() -> heard.contains("An unknown error occurred."));
        } finally {
            System.setProperty("unidos.server", server.url());
        }

        assertEquals(List.of("failed"), callbacks);
        assertFalse(LoginModel.getInstance().isLoginValid());
    }

    @Test
    public void logoutDeregistersTheDeviceAndEndsTheSession() throws Exception {
        // Registers device1 for lecturer1 on the server and in the gcmRegId preference, so that
        // logout has a device to deregister.
        TestCampus.logIn("lecturer1", "secret2");
        Set<String> devices = new HashSet<>(Set.of("device1"));
        ((NotificationService) server.services.get("Notification")).devices.put("lecturer1", devices);
        PreferenceUtils.putString(UnidosApp.getAppContext(), "gcmRegId", "device1");

        LoginModel.getInstance().logout(UnidosApp.getAppContext());

        // The listener call, the invalid login and the cleared credentials are checked without
        // waiting, so logout is expected to do them at once. The device set is the very instance
        // the service holds, so its emptying shows that the deregistration reached the server.
        assertTrue(heard.contains("logout"));
        assertFalse(LoginModel.getInstance().isLoginValid());
        assertFalse(LoginModel.getInstance().hasStoredCredentials());
        await(devices::isEmpty);
    }

    @Test
    public void requestsWithoutTagAreAllSent() throws Exception {
        // Two identical requests without a tag must both be answered, so neither is dropped as a
        // duplicate of the other.
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LoginModel.getInstance().enqueue(new JacksonRequest<>(ServiceUrls.loginUrl("student1", "secret1"),
                    new TypeReference<ResponseHolder<Object>>() {}, null, answers::add, null));
        }
        await(() -> answers.size() == 2);
    }
}
