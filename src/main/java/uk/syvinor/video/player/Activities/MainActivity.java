package uk.syvinor.video.player.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.Services.PlayerService;
import uk.syvinor.video.player.Services.WorkerService;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.databinding.AbstractMainActivityBinding;
import uk.syvinor.video.player.dialogs.AlertDialogFragment;
import uk.syvinor.video.player.dialogs.RateUsDialogFragment;
import uk.syvinor.video.player.fragments.ContentFragment;
import uk.syvinor.video.player.fragments.InfoFragment;
import uk.syvinor.video.player.fragments.MediaItemsFragment;
import uk.syvinor.video.player.util.FeatureFlags;
import uk.syvinor.video.player.util.NetworkUtils;
import uk.syvinor.video.player.util.ServiceUtils;
import uk.syvinor.video.player.util.ThemeUtils;
import uk.syvinor.video.player.util.TimeUtils;
import uk.syvinor.video.player.ads.AdEventListener;
import uk.syvinor.video.player.ads.AdFormat;
import uk.syvinor.video.player.ads.AdMobAdManager;
import uk.syvinor.video.player.ads.AdProvider;
import uk.syvinor.video.player.ads.FacebookAdManager;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.storage.StoragePaths;

//Main activity for media
public class MainActivity extends TransitionActivity implements NavigationView.OnNavigationItemSelectedListener,
        MultiplePermissionsListener, PermissionRequestErrorListener, AdEventListener {

    //Current activity state
    public static int activityState = -1;

    //Data binding instance to the UI of activity
    private AbstractMainActivityBinding binding;
    //Whether the worker service is currently bound
    private boolean workerBound;
    //Instance of worker service
    private WorkerService workerService;
    //Instance of the service connection interface of worker service
    private ServiceConnection workerConnection = new ServiceConnection() {

        //Whether the service is connected
        public void onServiceConnected(ComponentName className, IBinder service) {

            //Obtain local service binder with worker service
            WorkerService.LocalBinder binder = (WorkerService.LocalBinder) service;

            //Get the worker service
            workerService = binder.getService();

            //Add a listener to the service
            workerService.setListener(refreshed -> {

                //Update the View with new state
                binding.contentMain.progressBar.setVisibility(View.GONE);

                //Access the media content fragment
                Fragment fragment = fragmentManager.findFragmentByTag("content_fragment");

                //Check if the fragment is initialized and visible
                if (fragment != null && fragment.isVisible()) {

                    //Refresh the content of the fragment
                    ((ContentFragment) fragment).refresh();
                }

                //If new data is available and the activity is resumed
                if (refreshed && activityState == 2)

                    //Show all media data
                    showContentFor(-1);
            });

            //Service is bound
            workerBound = true;
        }

        //Whether the service is disconnected
        public void onServiceDisconnected(ComponentName arg0) {

            //Service is unbound
            workerBound = false;
        }
    };

    //Instance of player service
    private PlayerService playerService;
    //Whether the player service is currently bound
    private boolean playerBound;
    //Instance of the service connection interface of player service
    private ServiceConnection playerConnection = new ServiceConnection() {

        //Whether the service is connected
        public void onServiceConnected(ComponentName className, IBinder service) {

            //Obtain local service binder with player service
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;

            //Get the player service
            playerService = binder.getService();

            //Service is bound
            playerBound = true;
        }

        //Whether the service is disconnected
        public void onServiceDisconnected(ComponentName arg0) {

            //Service is unbound
            playerBound = false;
        }
    };

    //Interface with the media database
    private MediaDao mediaDao;
    //User preferences and application settings
    private DefaultPreferences preferences;
    //Manager for activity fragments
    private FragmentManager fragmentManager;
    //Interface with admob ads
    private AdMobAdManager adMobManager;
    //Interface with facebook ads
    private FacebookAdManager facebookManager;
    //Total number of rotated ads
    private int adRotation;
    //Theme color of foreground content
    private int themedContentColor;
    //Theme color of background
    private int appBackgroundColor;

    //Selected item in the nav drawer
    private int pendingSelection;

    /**
     * The theme is chosen before the layout is inflated and before the two theme colours are read,
     * so views and the cached colours follow the chosen theme. Index 0 of the theme options means
     * light and index 1 means dark. Any other value falls back to the daytime check. With no media
     * in the database, a loading info screen is shown. Otherwise the content screen is shown, plus
     * a MediaItemsFragment when the intent carries a "reference_id" other than -1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the current activity state
        activityState = 1;

        //Initiate the preferences and settings
        preferences = new DefaultPreferences(this);

        //Get available theme options from resources
        String[] theme_options = getResources().getStringArray(R.array.pref_theme_options);
        //Get selected theme mode from preferences
        String selectedTheme = preferences.getTheme();

        //Whether the selected theme is light
        if (selectedTheme.equals(theme_options[0]))

            //Light is applied
            setTheme(R.style.AppTheme_Light);
            //Whether the selected theme is dark
        else if (selectedTheme.equals(theme_options[1]))

            //Dark theme is applied
            setTheme(R.style.AppTheme_Dark);
            //Theme is set to auto
        else {

            //Whether its daytime
            if (TimeUtils.isDaytime())

                //Apply the light theme
                setTheme(R.style.AppTheme_Light);
            else
                //Apply the dark theme
                setTheme(R.style.AppTheme_Dark);
        }

        //Disable the transition flag
        setTransitionDisabled(true);

        //Initiate the binding to the UI of this activity
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);


        //Initiate the fragment manager
        fragmentManager = getSupportFragmentManager();
        //Initiate media database helper
        mediaDao = new MediaDao(getApplicationContext());
        //Initiate admob ad manager
        adMobManager = new AdMobAdManager(this, this);
        //Initiate facebook ad manager
        facebookManager = new FacebookAdManager(this, this);

        //Load the themed content color from the current theme
        themedContentColor = ThemeUtils.getThemeAttributeValue(this,
                R.attr.colorThemedContent);

        //Load the app background color from the current theme
        appBackgroundColor = ThemeUtils.getThemeAttributeValue(this,
                R.attr.colorAppBackground);


        //Construct and show navigation drawer
        setupNavigationDrawer();

        //Show the ads
        showAds();

        //Whether we need storage permission
        if (!hasStoragePermission())

            //Request storage permissions
            requestStoragePermissions();
            //Device is above marshmallow and write permission is denied
        else if (needsWriteSettingsPermission())

            //Show dialog to explain to user how to allow app to write settings
            showWriteSettingsDialog();

        //Whether media database contains any data
        if (!mediaDao.hasMedia()) {

            //Show progress View
            binding.contentMain.progressBar.setVisibility(View.VISIBLE);

            //Show loading info
            //Start a fragment transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //Put a loading info in the content container
            transaction.replace(R.id.lyt_fragment, 
            		InfoFragment.newInstance(3, 
            		getString(R.string.heading_please_wait), getString(R.string.message_data_loading)), "info_fragment");
            //Commit the updated transaction
            transaction.commit();
            
        } else {

            //Extract the intended reference from the intent
            int refId = getIntent().getIntExtra("reference_id", -1);

            //Start a fragment transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //Add the transaction to the back stack
            transaction.addToBackStack("content_fragment");
            //Add the main content screen
            transaction.replace(R.id.lyt_fragment, ContentFragment.newInstance(),
                    "content_fragment");
            //Commit the updated transaction
            transaction.commit();

            //If there is a reference specified
            if (refId != -1) {

                //Start a fragment transaction
                FragmentTransaction contentTransaction = fragmentManager.beginTransaction();
                //Add the transaction to the back stack
                contentTransaction.addToBackStack("directory_content_fragment");

                //Add directory fragment
                contentTransaction.replace(R.id.lyt_fragment, 
                		MediaItemsFragment.newInstance(3, refId, false), 
                		"directory_content_fragment");
                //Commit the updated transaction
                contentTransaction.commit();
            }
        }

        //Whether storage permission is granted
        if (hasStoragePermission() && !mediaDao.hasMedia() &&
                //Check if the worker service is already running
                ServiceUtils.isServiceRunning(this, WorkerService.class))

            //Start the worker service
            startWorkerService(true);
        else {

            //Start the worker service
            startService(new Intent(this, WorkerService.class));

            //Start the player service
            startService(new Intent(this, PlayerService.class));
        }
    }

    /**
     * Binds both services only once storage permission is granted, and the bound flags prevent a
     * second bind. The worker listener set on connection checks activityState == 2, which is set
     * here, so refreshed data only replaces the content while the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Set the current activity state
        activityState = 2;

        //Check if storage permission are granted
        if (hasStoragePermission()) {

            //Check if the worker service is not bound
            if (!workerBound)

                //Bind to worker service
                bindService(new Intent(this, WorkerService.class), workerConnection,
                        Context.BIND_AUTO_CREATE);

            //Check if the player service is not bound
            if (!playerBound)

                //Bind to player service
                bindService(new Intent(this, PlayerService.class), playerConnection,
                        Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Clears the worker listener before unbinding, so a scan that finishes while paused does not
     * touch this activity's views. Both bound flags are reset here by hand, because
     * onServiceDisconnected is only called when the service is lost, not after a normal unbind.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //Set the current activity state
        activityState = 3;

        //Check if the worker service is currently bound
        if (workerBound) {

            //Remove the listener
            workerService.setListener(null);

            //Unbind the service
            unbindService(workerConnection);

            //Service is unbound
            workerBound = false;
        }

        //Check if the player service is currently bound
        if (playerBound) {

            //Unbind the service
            unbindService(playerConnection);

            //Service is unbound
            playerBound = false;
        }
    }

    /**
     * activityState returns to -1 so the worker listener's activityState == 2 check fails once this
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Set the current activity state
        activityState = -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConf) {
        super.onConfigurationChanged(newConf);
    }

    /**
     * The drawer entries map to showContentFor categories: videos 2, audio 1, media 3, directories
     * -1. The drawer is closed whichever item was chosen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        //Handle navigation view item clicks here.
        int id = item.getItemId();

        //Reference to the media Uri
        String mediaUri;
        //Create an intent for the store
        Intent market;

        //Whether the selected item is videos
        if (id == R.id.nav_videos)

            //Show video contents
            showContentFor(2);
            //Whether the selected item is audios
        else if (id == R.id.nav_audios)

            //Show audio contents
            showContentFor(1);
            //Whether the selected item is media directories
        else if (id == R.id.nav_media)

            //Show media directories
            showContentFor(3);
            //Whether the seleted item is directories
        else if (id == R.id.nav_directories)

            //Show all video content directories
            showContentFor(-1);
            //Whether the user selected to rate us
        else if (id == R.id.nav_rate) {

            //Get playstore media Uri
            mediaUri = "market://details?id=" + getPackageName();

            //Add the playstore media uri to the intent
            market = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUri));

            //Add intent flags
            market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            // When no app handles the "market:" scheme, the same store page is opened over the web
            // instead.
            try {

                //Start the intent
                startActivity(market);
            } catch (ActivityNotFoundException e) {

                //Open our playstore page from a web browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            //User selected to share us
        } else if (id == R.id.nav_share) {

            //Get our playstore link
            String playStoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            //Get application name from resources
            String applicationName = getResources().getString(R.string.app_name);

            //Create a new send intent
            Intent i = new Intent(Intent.ACTION_SEND);

            //Set the mime type to send plain text
            i.setType("text/plain");

            //Add our playstore link to the intent
            i.putExtra(Intent.EXTRA_TEXT, playStoreLink);

            //Add the application name to the title
            i.putExtra(Intent.EXTRA_SUBJECT, applicationName);

            //Show chooser of applications to share to
            startActivity(Intent.createChooser(i, "Share Via"));
        }

        //Close the navigation drawer
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected in the NavigationView.
        return true;
    }

    @Override
    public void onError(DexterError error) {

        //Display an error message
        Toast.makeText(this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dexter callback with the outcome of requestStoragePermissions. On full grant, the only
     * follow-up is the write-settings prompt. When storage is still missing on Marshmallow or
     * above and either rationale check returns false, the system will not show its own prompt
     * again, so the user is sent to the app details screen. In every other denied case, a
     * permission error info screen replaces the content.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {

        //Whether all requested permissions have been granted
        if (report.areAllPermissionsGranted()) {

            //Whether we need write permission
            if (needsWriteSettingsPermission())

                //Show dialog to explain to user how to allow app to write settings
                showWriteSettingsDialog();
        }
		//Storage permission is not granted
        else if (!hasStoragePermission() ) {

            //If settings permission is denied
            if (FeatureFlags.isAtLeastMarshmallow() && (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {

                //Warn user about the importance of storage permission
                AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(this);

                //Set title
                builder.setTitle(getString(R.string.heading_permission_allow));
                //Set message
                builder.setMessage(getString(R.string.message_read_write_permission));
                //Set text color
                builder.setTextColor(themedContentColor);
                //Set background color
                builder.setBackgroundColor(appBackgroundColor);
                //Set resource for dialog icon
                builder.setIconRes(R.drawable.icd_warning);

                //Set the dialog listener
                builder.setListener(new AlertDialogFragment.AlertListener() {

                    // The storage permission can then only be granted by hand from the app details
                    // screen.
                    @Override
                    public void onPositive() {

                        //Open app settings
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // App details settings expects a "package:" URI naming this app; fromParts
                        // builds it without any encoding issues.
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        // The result arrives in onActivityResult, which only passes it on when a
                        // MediaItemsFragment fills the container.
                        startActivityForResult(i, 266);
                    }

                    // Declining the settings route closes the activity, and that close goes
                    // through the rate gate in finish().
                    @Override
                    public void onNegative() {

                        //Exit the app
                        finish();
                    }

                    @Override
                    public void onDismiss() {

                        //Exit the app
                        finish();
                    }
                });

                //Show the dialog
                builder.show();
            } else {

                //Hide progress View
                binding.contentMain.progressBar.setVisibility(View.GONE);

                //Display a permission error message
                //Start a fragment transaction
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                //Add the transaction to the back stack
                transaction.addToBackStack("info_fragment");

                //Put a permission error info in the content container
                transaction.replace(R.id.lyt_fragment,
                		InfoFragment.newInstance(4, 
                		getString(R.string.heading_permission_error), 
                getString(R.string.message_permission_error)), 
                "info_fragment");
                
                //Commit the updated transaction
                transaction.commit();
            }
        }
    }

    /**
     * Dexter waits until the token is either continued or cancelled, so every path through this
     * dialog resolves it. The dialog is not cancelable, so a tap outside cannot leave the request
     * pending.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, final PermissionToken token) {

        //Warn user about the importance of storage permission
        AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(this);

        //Dialog is un dismissible
        builder.setCancelable(false);
        //Set title
        builder.setTitle(getString(R.string.heading_permission_allow));
        //Set message
        builder.setMessage(getString(R.string.message_read_write_permission));
        //Set text color
        builder.setTextColor(themedContentColor);
        //Set background color
        builder.setBackgroundColor(appBackgroundColor);
        //Set resource for dialog icon
        builder.setIconRes(R.drawable.icd_warning);

        //Set the dialog listener
        builder.setListener(new AlertDialogFragment.AlertListener() {

            @Override
            public void onPositive() {

                //Request permission
                token.continuePermissionRequest();
            }

            // No scan can run without storage access, so the progress view is hidden before the
            // error info screen is shown.
            @Override
            public void onNegative() {

                //Cancel the permission request
                token.cancelPermissionRequest();

                //Hide progress View
                binding.contentMain.progressBar.setVisibility(View.GONE);

                //Display a permission error message
                //Start a fragment transaction
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                //Add the transaction to the back stack
                transaction.addToBackStack("info_fragment");

                //Put a permission error info in the content container
                transaction.replace(R.id.lyt_fragment,
                		InfoFragment.newInstance(4, 
                		getString(R.string.heading_permission_error), 
                		getString(R.string.message_permission_error)), 
                		"info_fragment");
                //Commit the updated transaction
                transaction.commit();
            }

            // Cancels here as well so Dexter's pending request is closed on every exit path.
            @Override
            public void onDismiss() {

                //Cancel the permission request
                token.cancelPermissionRequest();
            }
        });

        //Show the dialog
        builder.show();
    }

    /**
     * Only banners change the layout here, and at most one banner is left visible. The provider
     * that just loaded is shown and the other one is hidden.
     */
    @Override
    public void onAdLoaded(AdProvider provider, AdFormat format) {

        //Whether a banner ad was loaded
        if (format == AdFormat.Banner) {

            //Whether the banner came from facebook
            if (provider == AdProvider.Facebook) {

                //Show the facebook banner and hide the admob banner
                binding.contentMain.adViewFacebook.setVisibility(View.VISIBLE);
                binding.contentMain.adViewAdmob.setVisibility(View.GONE);
            } else {

                //Show the admob banner and hide the facebook banner
                binding.contentMain.adViewFacebook.setVisibility(View.GONE);
                binding.contentMain.adViewAdmob.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Banner failures fall back to the other provider: a Facebook failure loads AdMob and an AdMob
     * failure loads Facebook. Offline failures are ignored, so no fallback load is attempted
     * without a network. Interstitial failures are not handled here.
     */
    @Override
    public void onAdFailed(AdProvider provider, AdFormat format) {

        //Whether network is not currently available
        if (!NetworkUtils.isNetworkAvailable(this))

            //Do nothing
            return;

        //Whether a banner ad failed
        if (format == AdFormat.Banner) {

            //Fall back to the other provider's banner
            if (provider == AdProvider.Facebook)
                adMobManager.loadBanner(binding.contentMain.adViewAdmob);
            else
                facebookManager.loadBanner(binding.contentMain.adViewFacebook);
        }
    }

    /**
     * Results are delivered to onPermissionsChecked, onPermissionRationaleShouldBeShown or onError
     * on the calling thread, so those callbacks may touch views directly.
     */
    public void requestStoragePermissions() {

        //Request for storage permissions
        Dexter.withActivity(this)
                .withPermissions(StoragePaths.permissions)
                .withListener(this).onSameThread()
                .withErrorListener(this)
                .check();
    }

    /**
     * Shows an interstitial on every second call while online. Starting from 0, the first call
     * raises the count to 1 and the next call tries to show an ad, then resets to 0. Facebook is
     * tried first and AdMob second. If neither is loaded, the count stays at 1, so the following
     * call tries again instead of waiting another round. Offline calls leave the count untouched.
     */
    public void rotateAds() {

        //Whether network is not currently available
        if (!NetworkUtils.isNetworkAvailable(this))

            //Do nothing
            return;

        //Rotation is up
        if (adRotation == 1) {

            //Whether the facebook ad has been loaded
            if (facebookManager.isInterstitialLoaded()) {

                //Show a fullscreen interstitial ad from facebook
                facebookManager.showInterstitialDialog();

                //Reset rotation count
                adRotation = 0;
            }

            //Whether the admob ad has been loaded
            else if (adMobManager.isInterstitialLoaded()) {

                //Show fullscreen interstitial ad from admob
                adMobManager.showInterstitialDialog();

                //Reset rotation count
                adRotation = 0;
            }

            //Rotation is still not up yet
        } else
            //Increment rotation count
            adRotation++;
    }

    //Construct and show navigation drawer
    private void setupNavigationDrawer() {

        //Load your toolbar and put it as the main action bar
        setSupportActionBar(binding.toolbar);

        //Setup the Action bar drawer toggle
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {

                //Call super
                super.onDrawerClosed(view);

                //Clear the pending item selection
                pendingSelection = -1;
            }
        };

        //Set the drawer listener
        binding.drawerLayout.addDrawerListener(drawerToggle);

        //Invoke the synchronization of the toggle
        drawerToggle.syncState();

        //Set the navigation view listener
        binding.navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Either permission being granted is enough to count as having storage access.
     */
    private boolean hasStoragePermission() {

        //Check if the read/write storage permission is granted
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Always false below Marshmallow, because Settings.System.canWrite only exists from API 23.
     * The version check must stay first so canWrite is never reached on older devices. From
     * Marshmallow on, this is true while the app is not allowed to modify system settings.
     */
    public boolean needsWriteSettingsPermission() {

        //Whether the app is not allowed to modify system settings
        return FeatureFlags.isAtLeastMarshmallow()
                && !Settings.System.canWrite(getApplicationContext());
    }

    /**
     * Only a MediaItemsFragment currently in the container receives the result. Results for the
     * settings requests started in this class reach nothing else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Access the fragment container
        Fragment fragment = fragmentManager.findFragmentById(R.id.lyt_fragment);

        //Whether the current fragment is a directory fragment
        if (fragment instanceof MediaItemsFragment)

            //Handle the activity result
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the back stack back to its oldest entry, inclusive, so callers can push a single
     * fresh root screen.
     */
    public void clearFragmentBackStack() {

        //Whether back stack contains any entries
        if (fragmentManager.getBackStackEntryCount() > 0) {

            //Get the oldest fragment entry of the back stack
            FragmentManager.BackStackEntry oldestEntry = fragmentManager.getBackStackEntryAt(0);

            //Pop all fragment entries from the first to the last
            fragmentManager.popBackStack(oldestEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Acts only when a MediaItemsFragment is on screen. It shuts the drawer without animation, goes
     * back, then starts a background rescan without the progress view.
     */
    public void returnToContent() {

        //Access the fragment container
        Fragment fragment = fragmentManager.findFragmentById(R.id.lyt_fragment);

        //Whether the current fragment is a directory fragment
        if (fragment instanceof MediaItemsFragment) {

            //Shut a drawer still closing at once, so that back navigates instead of closing it
            binding.drawerLayout.closeDrawer(GravityCompat.START, false);

            //Handle back navigation
            onBackPressed();

            //Refresh data in the background
            startWorkerService(false);
        }
    }

    /**
     * Read once from the theme in onCreate, so it follows the theme chosen at creation.
     */
    public int getBackgroundColor() {
        return appBackgroundColor;
    }

    public int getThemedContentColor() {
        return themedContentColor;
    }

    /**
     * Expects one of the View visibility constants.
     */
    public void setProgressVisibility(int visibility) {

        //Show or hide progress View as specified
        binding.contentMain.progressBar.setVisibility(visibility);
    }

    public void setToolbarTitle(String title) {

        //Update the toolbar title text
        binding.toolbar.setTitle(title);
    }

    public void setDrawerLockMode(int lockMode) {

        //Lock or release the drawer as specified
        binding.drawerLayout.setDrawerLockMode(lockMode);
    }

    /**
     * Declining or dismissing does nothing, so the app keeps running without the write-settings
     * permission.
     */
    public void showWriteSettingsDialog() {

        //Warn user about the importance of the write settings permission
        AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(this);

        //Set title
        builder.setTitle(getString(R.string.heading_permission_warning));
        //Set message
        builder.setMessage(getString(R.string.message_settings_permission));

        //Only show positive button
        builder.setHideSecondaryButton(true);

        //Set text color
        builder.setTextColor(themedContentColor);
        //Set background color
        builder.setBackgroundColor(appBackgroundColor);
        //Set resource for dialog icon
        builder.setIconRes(R.drawable.icd_warning);

        //Set the dialog listener
        builder.setListener(new AlertDialogFragment.AlertListener() {

            // The version check mirrors needsWriteSettingsPermission, since this settings screen
            // only exists from Marshmallow on.
            @Override
            public void onPositive() {

                //Whether its the right API level
                if (FeatureFlags.isAtLeastMarshmallow()) {

                    //Create an intent to open application preferences for write permission
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));

                    //Start the intent
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onDismiss() {

            }
        });

        //Show the dialog
        builder.show();
    }

    /**
     * Preloads both providers so rotateAds can fall back to the second one when the first is not
     * ready.
     */
    public void loadAdsIfNeeded() {

        //Whether the facebook ad isn't loaded
        if (!facebookManager.isInterstitialLoaded())

            //Load a new facebook ad
            facebookManager.loadInterstitial();

        //Whether the admob ad isn't loaded
        if (!adMobManager.isInterstitialLoaded())

            //Load a new admob ad
            adMobManager.loadInterstitial();
    }

    /**
     * Only the AdMob banner is requested here. The Facebook banner is loaded only as the fallback
     * in onAdFailed. Interstitials are preloaded at the same time so rotateAds has something to
     * show.
     */
    public void showAds() {

        //Whether network is available
        if (NetworkUtils.isNetworkAvailable(this)) {

            //Show ads layout
            binding.contentMain.adContainer.setVisibility(View.VISIBLE);

            //Show the admob banner
            adMobManager.loadBanner(binding.contentMain.adViewAdmob);

            //Load ads if not loaded
            loadAdsIfNeeded();
        }

        //Network is not available
        else
            //Hide ad layout
            binding.contentMain.adContainer.setVisibility(View.GONE);
    }

    /**
     * A category of -1 shows the directory content screen. Any other value is passed to
     * MediaItemsFragment: 2 for videos, 1 for audio, 3 for media, as used by the drawer. With an
     * empty database, a "no data" info screen is shown whatever the category.
     */
    private void showContentFor(int mediaCategory) {

        //Whether media database has any media files
        if (mediaDao.hasMedia()) {

            //Clear the fragment back stack
            clearFragmentBackStack();

            //Whether all video directories are needed
            if (mediaCategory == -1)

                //Show the content fragment
                showContentFragment();

                //Other media categories
            else

                //Show specified media category
                showMediaItemsFragment(mediaCategory);

        } else {

            //Pop the back stack to the first fragment
            clearFragmentBackStack();

            //Replace the content fragment with info
            //Start a fragment transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //Add the transaction to the back stack
            transaction.addToBackStack("info_fragment");

            //Put a no data found info in the content container
            transaction.replace(R.id.lyt_fragment, 
            		InfoFragment.newInstance(2, 
            		getString(R.string.heading_data_not_found), 
            		getString(R.string.message_no_data_found)), 
            		"info_fragment");
            //Commit the updated transaction
            transaction.commit();
        }
    }

    /**
     * The "media_items_fragment" tag is what onBackPressed looks up, so it must match there.
     */
    private void showMediaItemsFragment(int directoryCategory) {

        //Start a fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //Add the transaction to the back stack
        transaction.addToBackStack("media_items_fragment");

        //Put a fragment to display a list of media items
        transaction.replace(R.id.lyt_fragment, MediaItemsFragment.newInstance(directoryCategory, -1, false),
                "media_items_fragment");
        //Commit the updated transaction
        transaction.commit();
    }

    /**
     * The "content_fragment" tag is what the worker listener looks up to refresh this screen.
     */
    private void showContentFragment() {

        //Clear the fragment back stack
        clearFragmentBackStack();

        //Start a fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //Add the transaction to the back stack
        transaction.addToBackStack("content_fragment");

        //Put a fragment to display a list of directories
        transaction.replace(R.id.lyt_fragment, ContentFragment.newInstance(),
                "content_fragment");
        //Commit the updated transaction
        transaction.commit();
    }

    /**
     * The "reset_time_flag" extra is always sent as true. The progress view shown here is hidden
     * again by the worker listener, which is only attached while the service is bound.
     */
    public void startWorkerService(boolean showProgress) {

        //Whether to show the progress View
        if (showProgress)

            //Show progress View
            binding.contentMain.progressBar.setVisibility(View.VISIBLE);

        //Create a new intent to start the worker service
        Intent workerIntent;

        //Initiate the intent
        workerIntent = new Intent(this, WorkerService.class);

        //Reset cached data
        workerIntent.putExtra("reset_time_flag", true);
        //Start the worker service
        startService(workerIntent);
    }

    /**
     * Every finish() call in this class passes through this gate, including the ones from the
     * permission dialogs and from onBackPressed. A counter of -1 means the user already declined
     * or went to the store, so the dialog is never offered again. Otherwise the dialog is held
     * back for 12 hours (43200000 ms) after it was last shown. Each finish below a counter of 2
     * only bumps the counter, so from 0 the sequence is: finish (0 to 1), finish (1 to 2), then
     * the third finish shows the dialog and sets the counter back to 0. When the dialog is shown,
     * the activity stays open until the dialog is dismissed.
     */
    @Override
    public void finish() {

        //Whether last rate preferences isn't available
        if (preferences.getRateCounter() == -1 ||
                //Rate dialog was recently shown
                System.currentTimeMillis() < preferences.getRateMillis() + 43200000L)

            //Finish
            super.finish();
            //Whether fewer than 2 entries have passed
        else if (preferences.getRateCounter() < 2) {

            //Increment rate entries count
            preferences.setRateCounter(preferences.getRateCounter() + 1);

            //Finish
            super.finish();
            //Rate dialog is due
        } else {

            //Save the rate launch time
            preferences.setRateMillis(System.currentTimeMillis());

            //Show the option to rate us on playstore
            //Create a new RateUsDialogBuilder
            RateUsDialogFragment.RateUsDialogBuilder builder = RateUsDialogFragment.RateUsDialogBuilder.create(this);

            //Set the dialog title
            builder.setTitle("Please Rate Us!");
            //Set the dialog message
            builder.setMessage("We are glad you're enjoying using our app! would you mind to give us" +
                    " a best review in the play store? It really helps us out! Thanks for your support.");
            //Set text color
            builder.setTextColor(themedContentColor);
            //Dialog is not cancelable
            builder.setCancelable(false);
            //Set background color
            builder.setBackgroundColor(appBackgroundColor);

            //Set the alert listener
            builder.setListener(new RateUsDialogFragment.RateUsListener() {

                // A counter of -1 makes the first check in finish() skip the dialog for good.
                @Override
                public void onNegative() {

                    //Reset the rate counter
                    preferences.setRateCounter(-1);
                }

                // Opens the store page with the same web fallback as the drawer's rate item.
                // Afterwards the counter is set to -1, so the dialog is never shown again.
                @Override
                public void onPositive() {

                    //Get playstore media Uri
                    String mediaUri = "market://details?id=" + getPackageName();

                    //Add the playstore media uri to the intent
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUri));

                    //Add intent flags
                    market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {

                        //Start the intent
                        startActivity(market);
                    } catch (ActivityNotFoundException e) {

                        //Open our playstore page from a web browser
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                    //Reset the rate counter
                    preferences.setRateCounter(-1);
                }

                @Override
                public void onNeutral() {

                }

                // On this path, the activity only actually closes when the dialog is dismissed.
                @Override
                public void onDismiss() {

                    //Finish
                    MainActivity.super.finish();
                }
            });

            //Show the built dialog
            builder.show();

            //Reset rate launch counter
            preferences.setRateCounter(0);
        }
    }

    /**
     * Back first closes an open drawer. A visible directory fragment is popped only when its
     * closeSearchIfOpen returns true. A visible media items fragment that finishes handling back is
     * replaced by a fresh content screen as the only entry. Otherwise the top entry is popped, or
     * with one entry left the activity finishes through the rate gate.
     */
    @Override
    public void onBackPressed() {

        //Whether the navigation drawer is open
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))

            //Close the navigation drawer
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            //Navigation drawer is closed
        else {

            //Access the directories fragment
            Fragment directoryFragment = fragmentManager.findFragmentByTag("directory_content_fragment");
            //Access the media items fragment
            Fragment mediaItemsFragment = fragmentManager.findFragmentByTag("media_items_fragment");

            //Check if the fragment is initialized and visible
            if (directoryFragment != null && directoryFragment.isVisible()) {

                //Let the directory fragment handle back navigation
                boolean handled = ((MediaItemsFragment) directoryFragment).closeSearchIfOpen();

                //Whether the fragment has finished handling the event
                if (handled)

                    //Pop the directory fragment from the stack
                    fragmentManager.popBackStack();
            }
            //Check if the fragment is initialized and visible
            else if (mediaItemsFragment != null && mediaItemsFragment.isVisible()) {

                //Let the media items fragment handle back navigation
                boolean handled = ((MediaItemsFragment) mediaItemsFragment).closeSearchIfOpen();

                //Whether the fragment has finished handling the event
                if (handled) {

                    //Clear fragment back stack
                    clearFragmentBackStack();

                    //Add the content screen
                    //Start a fragment transaction
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    //Add the transaction to the back stack
                    transaction.addToBackStack("content_fragment");
                    //Add the main content screen
                    transaction.replace(R.id.lyt_fragment, ContentFragment.newInstance(),
                            "content_fragment");
                    //Commit the updated transaction
                    transaction.commit();
                }
            }
            //Whether there is more than one fragment on the stack
            else if (fragmentManager.getBackStackEntryCount() > 1)

                //Pop the top fragment
                fragmentManager.popBackStack();
            else
                //Exit the application
                finish();
        }
    }

}
