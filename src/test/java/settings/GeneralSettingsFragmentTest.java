/*
 * Tests the general settings screen under Robolectric by calling each preference's click listener
 * directly and checking what follows: the activity it started, the Wi-Fi network it added, the
 * toast it showed or the value it saved. open builds a fresh activity that holds the settings
 * fragment. click finds a preference by key, flips it first if it has two states, and returns the
 * next intent started on the application. The main test checks the items that work without a
 * login, then logs in and reopens the screen for the eduroam, Wi-Fi-only and logout items. The
 * second test checks that the preferences activity hosts the same fragment.
 */
package settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.managers.LoginModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.ImpressumActivity;
import de.obretix.unidos.LoginActivity;
import de.obretix.unidos.NameInfoFragment;
import de.obretix.unidos.preferences.AppPreferencesActivity;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    static FragmentHolderActivity open() {
        Intent intent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(RuntimeEnvironment.getApplication(),
                GeneralSettingsFragment.class, new Bundle());
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    static Intent click(FragmentHolderActivity activity, String key) {
        // The settings fragment is a framework fragment, so it is looked up with
        // getFragmentManager and not with the support manager.
        GeneralSettingsFragment settings = (GeneralSettingsFragment) activity.getFragmentManager().findFragmentById(de.obretix.unidos.R.id.fragment_container);
        Preference preference = settings.findPreference(key);
        if (preference instanceof TwoStatePreference) {
            // A tap toggles a check box before its listener hears it.
            ((TwoStatePreference) preference).setChecked(!((TwoStatePreference) preference).isChecked());
        }
        // The listener is called directly instead of tapping a list row, so a preference without a
        // click listener would throw a NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // Returns the next started intent, or null if none is waiting; the callers discard it for
        // the Wi-Fi, Wi-Fi-only and logout items.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsLogInAndOutShowTheImprintAndNameInfoAndSetUpEduroam() throws Exception {
        FragmentHolderActivity activity = open();
        Intent login = click(activity, "login");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // When login is opened from settings, the launchExplicit flag is expected to be true.
        assertTrue(login.getBooleanExtra("launchExplicit", false));
        assertEquals(ImpressumActivity.class.getName(), click(activity, "imprint").getComponent().getClassName());
        assertEquals(NameInfoFragment.class.getName(), click(activity, "nameInfo").getStringExtra("fragment_class"));

        // The screen is reopened after login so that the fragment builds its items for a logged-in
        // user.
        TestCampus.logIn("student1", "secret1");
        activity = open();

        click(activity, "wifiConfig");
        // Index 0 is taken to be the network that this click added.
        WifiConfiguration eduroam = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        // The SSID is compared with its quotes, because WifiConfiguration stores a network name as
        // a quoted string.
        assertEquals("\"eduroam\"", eduroam.SSID);
        assertEquals("student1", eduroam.enterpriseConfig.getIdentity());
        assertEquals("The eduroam network was set up", ShadowToast.getTextOfLatestToast());

        // click switches this check box on before its listener runs, and the value is expected to
        // be saved under the same key.
        click(activity, "coverOnlyOverWifi");
        assertTrue(PreferenceUtils.getBoolean(activity, "coverOnlyOverWifi", false));

        click(activity, "logout");
        // The fragment is looked up again to check that logout disabled the Wi-Fi item on the
        // screen that is already open.
        assertFalse(LoginModel.getInstance().isLoginValid());
        assertEquals(null, PreferenceUtils.getLoginPassword());
        GeneralSettingsFragment settings = (GeneralSettingsFragment) activity.getFragmentManager().findFragmentById(de.obretix.unidos.R.id.fragment_container);
        assertFalse(settings.findPreference("wifiConfig").isEnabled());
    }

    @Test
    public void thePreferencesActivityShowsTheSameSettings() {
        // AppPreferencesActivity puts the fragment in android.R.id.content, not in the holder's
        // fragment_container.
        AppPreferencesActivity preferences = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        assertTrue(preferences.getFragmentManager().findFragmentById(android.R.id.content) instanceof GeneralSettingsFragment);
    }
}
