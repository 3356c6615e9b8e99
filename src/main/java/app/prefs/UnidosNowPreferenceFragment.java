/*
 * Shows the two settings of one card, done-for-today and never-show, for the card whose key and
 * title arrive in the arguments. onCreate loads the preference layout and reads the arguments.
 * onCreateView then sets each checkbox from UnidosNowPreferences and writes every toggle back
 * through it, keyed by cardId.
 */
package app.prefs;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.obretix.unidos.R;

public class UnidosNowPreferenceFragment extends PreferenceFragment {

    public String cardId;
    public String cardName;

    public final void bindPreferences() {
        // Both lookups need the XML added in onCreate, which is why bindPreferences is called from
        // onCreateView, after onCreate has run.
        final CheckBoxPreference doneForTodayPreference = (CheckBoxPreference) findPreference("unidos_now_done_for_today");
        final CheckBoxPreference neverShowPreference = (CheckBoxPreference) findPreference("unidos_now_never_show");


        doneForTodayPreference.setChecked(UnidosNowPreferences.isDoneForToday(cardId));
        neverShowPreference.setChecked(UnidosNowPreferences.isNeverShowAgain(cardId));

        doneForTodayPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UnidosNowPreferences.setDoneForToday(cardId, (Boolean) newValue);
                // Returning true accepts the change, so the checkbox shows the new state.
                return true;
            }
        });

        neverShowPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UnidosNowPreferences.setNeverShowAgain(cardId, (Boolean) newValue);
                return true;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_unidos_now_card);

        getArguments();
        // The arguments must hold the card key and title; openCard on the selection screen puts
        // both.
        cardId = getArguments().getString("UnidosNowCardId");
        cardName = getArguments().getString("UnidosNowCardName");

        getActivity().setTitle(cardName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindPreferences();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
