/*
 * Casts the manager from Glide.with to AppRequestManager, which holds only when Glide builds that
 * manager type.
 */
package uk.syvinor.video.player.Applications;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static AppRequestManager with(androidx.fragment.app.FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }
}
