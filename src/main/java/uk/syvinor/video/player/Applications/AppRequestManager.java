/*
 * Glide request manager that hands out GlideRequest builders instead of plain RequestBuilders, and
 * stores its default options as AppRequestOptions.
 */
package uk.syvinor.video.player.Applications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest) super.asBitmap();
    }

    public GlideRequest<Drawable> loadDrawable(Object model) {
        // Not an override. It is a separately named entry point to the parent's load(model).
        return (GlideRequest) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Options that are not already AppRequestOptions are copied into a new one, so the manager
        // only ever passes AppRequestOptions to the parent.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // The typed entry points above cast what the parent returns to GlideRequest, and that cast
        // relies on the parent building its requests through this method.
        return new GlideRequest<> (this.glide, this, resourceClass, this.context);
    }
}
