/*
 * Hands Glide the app's own module and request manager. Glide builds this class with a Context and
 * then calls its hooks. Each option, component and manifest question is passed unchanged to one
 * MyAppGlideModule held here. No module is excluded. The factory makes Glide hand out
 * AppRequestManager wherever it would otherwise create a plain RequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import uk.syvinor.video.player.Applications.AppRequestManager;
import uk.syvinor.video.player.Applications.MyAppGlideModule;

/**
 * What Glide's annotation compiler would generate for MyAppGlideModule: Glide finds this class by
 * name, applies the module's options and builds AppRequestManager through the factory below.
 */
@SuppressWarnings("unused")
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Created once in the constructor, so every forwarding call below reaches the same module
   * object.
   */
  private final MyAppGlideModule appGlideModule;

  /**
   * The context is not used; the module is built without it.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MyAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // The module's answer alone decides whether Glide also reads modules declared in the manifest.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no other registered module is skipped.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // The factory holds no state, so a new one on each call behaves the same as a shared one.
    return new GeneratedRequestManagerFactory();
  }

  /** Makes every RequestManager an AppRequestManager. */
  static final class GeneratedRequestManagerFactory
      implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
      return new AppRequestManager(glide, lifecycle, treeNode, context);
    }
  }
}
