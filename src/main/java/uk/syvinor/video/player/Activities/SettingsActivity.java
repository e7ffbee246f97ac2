package uk.syvinor.video.player.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.util.TimeUtils;
import uk.syvinor.video.player.preferences.DefaultPreferences;

/**
 * Preference screen that gets its action bar and content handling through
 * DelegatingPreferenceActivity.
 */
public class SettingsActivity extends DelegatingPreferenceActivity {

    /**
     * bindPreference fires the theme listener once while the screen opens. That first call only
     * sets this flag, so the restart happens on the user's first real change. A restarted screen
     * starts again with false.
     */
    private boolean restartPending = false;
    private DefaultPreferences themeHelper;

    /**
     * Define a shared listener that update its preference's summary to reflect its new value.
     * For list preferences, looks up the correct display value in its 'entries' list and apply.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = (Preference preference, Object newValue) -> {
        String stringValue = newValue.toString();

        if (preference instanceof ListPreference) {
            // theme preference case
            if (preference.getKey().equals("pref_theme")) {
                if (restartPending) {
                    // Clears the whole task, then reopens MainActivity with this screen on top of
                    // it, so both are recreated with the new theme. The start order decides which
                    // screen ends up on top.
                    finishAffinity();
                    startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                    startActivity(getIntent());

                    // remove slide
                    overridePendingTransition(0, 0);

                    // The flag is reset after a restart.
                    restartPending = false;
                } else {
                    restartPending = true;
                }
            }

            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value that is not in the list, such as the "" used
            // when nothing is stored yet. In that case the summary is cleared to null.
            int index = listPreference.findIndexOfValue(stringValue);

            // set the summary to reflect the new value
            preference.setSummary(index >= 0
                    ? listPreference.getEntries()[index]
                    : null);

        } else {
            // Other preferences show the raw value string as their summary.
            preference.setSummary(stringValue);
        }

        // Returning true lets the new value be saved.
        return true;
    };

    /**
     * attach the shared listener to a preference and show its current value as summary
     * @param preference: the preference we want to modify
     */
    private void bindPreference(Preference preference) {
        // set the listener to watch for value changes
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // trigger listener
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * apply theme to the app according to user choice
     */
    private void applyTheme() {
        // Same positional rule as elsewhere: entry 0 is light and entry 1 is dark.
        String[] theme_options = this.getResources().getStringArray(R.array.pref_theme_options);
        String option = themeHelper.getTheme();

        // light theme
        if (option.equals(theme_options[0])) {
            setTheme(R.style.AppTheme_Light_ActionBar);

            // dark theme
        } else if (option.equals(theme_options[1])) {
            setTheme(R.style.AppTheme_Dark_ActionBar);
            // Only the dark variants paint the list background. The light variants keep the
            // theme's own background.
            this.getListView().setBackgroundColor(getResources().getColor(R.color.colorAppBackground_bk));

            // default theme
        } else {
            if (TimeUtils.isDaytime()) setTheme(R.style.AppTheme_Light_ActionBar);
            else {
                setTheme(R.style.AppTheme_Dark_ActionBar);
                this.getListView().setBackgroundColor(getResources().getColor(R.color.colorAppBackground_bk));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = new DefaultPreferences(this);
        // The theme is applied before super.onCreate so the new theme takes effect.
        applyTheme();

        super.onCreate(savedInstanceState);
        // getSupportActionBar comes from the AppCompat delegate in DelegatingPreferenceActivity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // add main preference fragment to the settings activity
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After onBackPressed the item is still passed to super, and super's result is
            // returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads pref_main and binds the preference summaries once the host activity exists.
     */
    public static class SettingsFragment extends PreferenceFragment {

        private WeakReference<SettingsActivity> activityRef;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_main);
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The cast assumes this fragment is only ever hosted by SettingsActivity. Any other
            // host throws ClassCastException.
            activityRef = new WeakReference<> ((SettingsActivity) getActivity ());

            // Bind the summaries of preferences to their values.
            // When their values change, their summaries are updated to reflect the new value
            activityRef.get().bindPreference(findPreference(getString(R.string.pref_theme_key)));
            // Both values are read from the default SharedPreferences as strings when they are
            // bound.
            activityRef.get().bindPreference(findPreference(getString(R.string.pref_resume_media_key)));

            // bind app version
            Preference pref_app_version;
            pref_app_version = findPreference(getString(R.string.pref_app_version_key));
            // The version is not bound. It goes straight through the listener only to set a fixed
            // summary, and no change listener is attached to it.
            activityRef.get().preferenceChangeListener.onPreferenceChange(pref_app_version, "1.0.23");
        }
    }

}
