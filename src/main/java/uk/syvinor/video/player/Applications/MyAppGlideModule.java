/*
 * Glide configuration module applied while Glide builds its instance; the log level set in
 * applyOptions is its only setting.
 */
package uk.syvinor.video.player.Applications;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Only errors get logged
        builder.setLogLevel(Log.ERROR);
    }

}
