/*
 * Application subclass whose onCreate only calls the parent and adds no setup.
 */
package uk.syvinor.video.player.Applications;

import android.app.Application;

public class PlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
