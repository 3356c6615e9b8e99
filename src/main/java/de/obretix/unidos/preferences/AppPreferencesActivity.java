/*
 * Hosts the general settings fragment in the window's content area and shows an Up button that
 * closes the screen. On creation it registers with the error model's listeners and removes itself
 * on destroy. If stored credentials exist but the current login is not valid, it logs in with the
 * defaults. A setting change with key 1400 refreshes the fragment's preference states.
 */
package de.obretix.unidos.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;
import listeners.ChannelListener;
import app.managers.ErrorModel;
import app.managers.LoginModel;
import settings.GeneralSettingsFragment;

/**
 * An activity representing a list of app settings.
 */
public class AppPreferencesActivity extends AppCompatActivity implements ChannelListener {

    public GeneralSettingsFragment preferencesFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_preferences);

        ErrorModel.getInstance().addListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The field keeps the fragment so onSettingChanged can reach it later.
        preferencesFragment = new GeneralSettingsFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content,preferencesFragment).commit();

        if (LoginModel.getInstance().hasStoredCredentials() && !LoginModel.getInstance().isLoginValid()){
            LoginModel.getInstance().loginWithDefaults();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so no callbacks reach this activity after it is
        // destroyed.
        ErrorModel.getInstance().removeListener(this);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish(); //finish activity on Up navigation
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSettingChanged(int key, String newValue) {
        // Other keys are ignored.
        if (key == 1400){
            preferencesFragment.updatePreferenceStates(false);
        }
    }


}
