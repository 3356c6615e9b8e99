/*
 * Shows the general settings screen from an XML preference resource and sends every click on its
 * six preferences through one shared handler. The handler logs in or out, opens the imprint or
 * name-info screen, adds an eduroam Wi-Fi profile, or stores a checkbox value. The login, logout
 * and Wi-Fi entries are switched together by updatePreferenceStates. That runs at creation from
 * the stored credentials, after logout, and when the error listener reports code 1400. Listeners
 * on the error and login models are attached only between onResume and onPause, so callbacks
 * arrive only while the screen is in the foreground.
 */
package settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.ImpressumActivity;
import de.obretix.unidos.LoginActivity;
import de.obretix.unidos.NameInfoFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;

import app.managers.ErrorModel;
import app.managers.LoginModel;

import listeners.ChannelListener;
import listeners.DataListener;

import app.util.FragmentNavigator;
import app.util.PreferenceUtils;

public class GeneralSettingsFragment extends PreferenceFragment implements DataListener, ChannelListener {

	public Preference loginPreference;
	public Preference logoutPreference;
	/**
	 * Set in onCreate to the hosting activity and used for intents, toasts and preference writes,
	 * so it is null until onCreate has run.
	 */
	public Context context;
	public Preference imprintPreference;
	public Preference nameInfoPreference;
	public Preference wifiConfigPreference;
	public Preference coverOnlyOverWifiPreference;
	
	/**
	 * An inner, non-static class, so it can reach the fragment's preference fields and
	 * getActivity; it picks the action by comparing the clicked preference to those fields by
	 * identity.
	 */
	public class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

		/**
		 * Builds a WPA/WPA2-Enterprise profile using PEAP with MSCHAPv2 inner authentication, with
		 * the stored login username and password as identity and password. It then adds the
		 * profile, persists it and reports the outcome in a toast.
		 */
		public final void addEduroamNetwork() {
			WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			WifiConfiguration eduroamConfig = new WifiConfiguration();
			// WifiConfiguration expects a quoted SSID; an unquoted value is read as hex.
			eduroamConfig.SSID = "\"eduroam\"";


			// These fields are bitsets: setting both CCMP and TKIP lets the profile match WPA
			// (TKIP) as well as RSN/WPA2 (CCMP) access points.
			eduroamConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			eduroamConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			eduroamConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			eduroamConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			eduroamConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			eduroamConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			eduroamConfig.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
			eduroamConfig.enterpriseConfig.setIdentity(PreferenceUtils.getLoginUsernameFromContext(UnidosApp.getAppContext()));
			eduroamConfig.enterpriseConfig.setPassword(PreferenceUtils.getLoginPasswordFromContext(UnidosApp.getAppContext()));
			eduroamConfig.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);

			eduroamConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			eduroamConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			eduroamConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			eduroamConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

			// The network id returned here is not checked, so the toast below reflects only the
			// saveConfiguration result.
			wifiManager.addNetwork(eduroamConfig);
			boolean bl = wifiManager.saveConfiguration();
			Log.d("WIFIMANAGER", "after enable network  bl saved: " + bl);
			if (bl== true) {
				Toast.makeText(context,getString(R.string.string_created_eduroam),Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(context,getString(R.string.string_error_creating_eduroam),Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference == loginPreference) {
				Intent intent = new Intent(context, LoginActivity.class);
				// The settings activity is finished right after, so the login screen replaces it
				// instead of stacking above it.
				intent.putExtra("launchExplicit", true);
				startActivity(intent);
				getActivity().finish();

			} else if (preference == logoutPreference) {

				LoginModel.getInstance().logout(context);
				// The entries are switched at once, without waiting for a login-state callback,
				// because onLoginStateChanged does nothing.
				updatePreferenceStates(false);

			} else if (preference == imprintPreference) {
				Intent intent = new Intent(context, ImpressumActivity.class);
				startActivity(intent);

			} else if (preference == nameInfoPreference) {
				FragmentNavigator.startHolderWithTitle((AppCompatActivity) getActivity(), "", NameInfoFragment.class, null);
			} else if (preference == wifiConfigPreference) {
				addEduroamNetwork();
			} else if (preference == coverOnlyOverWifiPreference) {
				// A checkbox toggles itself before its click listener runs, so isChecked already
				// returns the new state, which is mirrored under the same key.
				boolean coverOnlyOverWifi = ((CheckBoxPreference) preference).isChecked();
				PreferenceUtils.putBoolean(context,"coverOnlyOverWifi", coverOnlyOverWifi);
			}
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be inflated before the findPreference calls below; a key missing from it
		// yields null, and the setup calls after it would throw.
		addPreferencesFromResource(R.xml.general_preferences);
		context = getActivity();

		loginPreference = findPreference("login");
		logoutPreference = findPreference("logout");
		imprintPreference = findPreference("imprint");
		nameInfoPreference = findPreference("nameInfo");
		wifiConfigPreference = findPreference("wifiConfig");
		coverOnlyOverWifiPreference = findPreference("coverOnlyOverWifi");
		loginPreference.setShouldDisableView(true);
		logoutPreference.setShouldDisableView(true);

		PreferenceClickHandler preferenceClickHandler = new PreferenceClickHandler();
		logoutPreference.setOnPreferenceClickListener(preferenceClickHandler);
		loginPreference.setOnPreferenceClickListener(preferenceClickHandler);
		imprintPreference.setOnPreferenceClickListener(preferenceClickHandler);
		nameInfoPreference.setOnPreferenceClickListener(preferenceClickHandler);
		wifiConfigPreference.setOnPreferenceClickListener(preferenceClickHandler);
		coverOnlyOverWifiPreference.setOnPreferenceClickListener(preferenceClickHandler);

		// If credentials are stored but the current login is not valid, a login with the stored
		// defaults is started; this screen does not watch its result.
		updatePreferenceStates(LoginModel.getInstance().hasStoredCredentials());
		if (LoginModel.getInstance().hasStoredCredentials() && !LoginModel.getInstance().isLoginValid())
			LoginModel.getInstance().loginWithDefaults();
	}

	@Override
	public void onPause() {
		super.onPause();
		ErrorModel.getInstance().removeListener(this);
		LoginModel.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ErrorModel.getInstance().addListener(this);
		LoginModel.getInstance().addListener(this);
	}

	@Override
	public void onSettingsChanged() {

	}
	@Override
	public void onLoginStateChanged() {

	}
	@Override
	public void onMessage(String msg) {
	}
	@Override
	public void onError(int code, String msg) {
		// this error code resets the preferences to the logged-out state
		if (code == 1400) {
			updatePreferenceStates(false);
		}
	}

	/**
	 * Wi-Fi setup is tied to the logout entry because the profile is built from the stored
	 * credentials. Example: true disables login and enables logout and Wi-Fi.
	 */
	public void updatePreferenceStates(boolean hasCredentials) {
		if (hasCredentials) {
			loginPreference.setEnabled(false);
			logoutPreference.setEnabled(true);
			wifiConfigPreference.setEnabled(true);
		}
		else {
			loginPreference.setEnabled(true);
			logoutPreference.setEnabled(false);
			wifiConfigPreference.setEnabled(false);
		}
	}

}
