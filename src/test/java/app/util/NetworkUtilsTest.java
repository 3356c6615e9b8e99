/*
 * Checks that NetworkUtils.isSyncAllowed follows the coverOnlyOverWifi preference: on mobile data
 * sync is allowed until the preference is set, and on Wi-Fi it stays allowed with it set.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Before
    public void forgetCachedServices() {
        // These statics would still hold objects from an earlier test's application; nulling them
        // makes each test fetch them again from the current context.
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        NetworkUtils.connectivityManager = null;
    }

    private void connect(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is what ConnectivityManager reports to the code under test;
        // only the type argument changes between calls, the rest marks it connected and available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void coversOnlyOverWifiRefusesSyncOnMobileData() {
        Context context = RuntimeEnvironment.getApplication();
        connect(context, ConnectivityManager.TYPE_MOBILE);
        assertTrue(NetworkUtils.isSyncAllowed(context));

        PreferenceUtils.putBoolean(context, "coverOnlyOverWifi", true);
        assertFalse(NetworkUtils.isSyncAllowed(context));

        connect(context, ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkUtils.isSyncAllowed(context));
    }
}
