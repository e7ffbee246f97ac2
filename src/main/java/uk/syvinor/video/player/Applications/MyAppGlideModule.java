package uk.syvinor.video.player.Applications;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide options for the app. Only the log level is changed.
 */
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 6 is android.util.Log.ERROR: only errors get logged
        builder.setLogLevel(6);
    }

}
