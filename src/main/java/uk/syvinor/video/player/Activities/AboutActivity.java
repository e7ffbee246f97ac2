/*
 * Shows the activity_about layout through data binding and returns to the previous screen when the
 * action bar's up arrow is pressed. Before the activity is created, it picks a light or dark
 * action-bar style from the stored theme preference.
 */
package uk.syvinor.video.player.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.AbstractLogoBinding;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.util.TimeUtils;

public class AboutActivity extends AppCompatActivity {

  private DefaultPreferences themeHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    themeHelper = new DefaultPreferences(this);
    // The style is set before super.onCreate and setContentView so the action bar and the inflated
    // views pick it up.
    applyTheme();
    super.onCreate(savedInstanceState);
    AbstractLogoBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Index 0 of the option array selects light and index 1 selects dark. Any other stored value
   * falls back to light in daytime and dark otherwise. The array needs at least two entries, and
   * getTheme must not return null because equals is called on it.
   */
  private void applyTheme() {
    String[] themeValues = getResources().getStringArray(R.array.pref_theme_options);
    final String theme = themeHelper.getTheme();
    if (theme.equals(themeValues[0])) {
      setTheme(R.style.AppTheme_Light_ActionBar);
    } else if (theme.equals(themeValues[1])) {
      setTheme(R.style.AppTheme_Dark_ActionBar);
    } else {
      if (TimeUtils.isDaytime()) {
        setTheme(R.style.AppTheme_Light_ActionBar);
      } else {
        setTheme(R.style.AppTheme_Dark_ActionBar);
      }
    }
  }
}
