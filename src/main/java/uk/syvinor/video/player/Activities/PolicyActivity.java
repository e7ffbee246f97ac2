/*
 * Shows either a privacy policy page or a bundled legal page in a WebView, chosen by the integer
 * extra policy_type of the launching intent. onCreate first reads the theme choice through
 * DefaultPreferences and applies it. It then inflates the bound layout, sets the toolbar title for
 * the chosen page and loads that page. The toolbar's up button acts as back.
 */
package uk.syvinor.video.player.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.AbstractPolicyBinding;
import uk.syvinor.video.player.util.TimeUtils;
import uk.syvinor.video.player.preferences.DefaultPreferences;

public class PolicyActivity extends AppCompatActivity {

    private DefaultPreferences themeHelper;
    private AbstractPolicyBinding binding;

    /**
     * apply theme to the app according to user choice
     */
    private void applyTheme() {
        // The first two entries of pref_theme_options are taken as the light and dark choices; any
        // other stored value falls through to the time-based default.
        String[] theme_options = this.getResources().getStringArray(R.array.pref_theme_options);
        String option = themeHelper.getTheme();

        // light theme
        if (option.equals(theme_options[0])) {
            setTheme(R.style.AppTheme_Light_ActionBar);

            // dark theme
        } else if (option.equals(theme_options[1])) {
            setTheme(R.style.AppTheme_Dark_ActionBar);

            // default theme
        } else {
            // For the default option, TimeUtils.isDaytime() decides the theme each time the
            // activity is created.
            if (TimeUtils.isDaytime()) setTheme(R.style.AppTheme_Light_ActionBar);
            else setTheme(R.style.AppTheme_Dark_ActionBar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = new DefaultPreferences(this);
        // The theme must be set before super.onCreate and the layout inflation below, or the views
        // are built with the manifest theme; themeHelper is created first because applyTheme reads
        // it.
        applyTheme();

        super.onCreate (savedInstanceState);

        // create AbstractPolicyBinding instance
        binding = DataBindingUtil.setContentView(this, R.layout.activity_policy);

        // add back button in toolbar
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // configure webView settings
        binding.policyWebView.getSettings ().setDomStorageEnabled (true);
        binding.policyWebView.getSettings().setSaveFormData (false);
        binding.policyWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        binding.policyWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // webView - chromeClient
        binding.policyWebView.setWebChromeClient(new WebChromeClient());

        // A missing policy_type reads as 1, so the privacy page is the default; a value such as 3
        // matches neither branch, which leaves the title unchanged and the WebView empty.
        Intent intent = getIntent();

        // Privacy policy case
        if (intent.getIntExtra("policy_type", 1) == 1) {
            // privacy policy
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.action_privacy_policy);
            }

            binding.policyWebView.loadUrl("https://policy.example/ultraHDPlayerPolicy.html");

        // Legal case
        } else if (intent.getIntExtra("policy_type", 1) == 2) {
            // legal
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.action_legal);
            }

            binding.policyWebView.loadUrl("file:///android_asset/legal.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Treats the toolbar up arrow as a back press, which closes this screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
