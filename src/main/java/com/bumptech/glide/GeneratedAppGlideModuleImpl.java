/*
 * Glide's hook for the app's generated module: it passes option setup, component registration and
 * the manifest-parsing choice on to one app module instance, excludes no modules, and makes every
 * request manager an AppRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.melroren.airklass.model.AirKlassGlideModule;
import com.melroren.airklass.model.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor makes from the app's AppGlideModule (AirKlassGlideModule);
 * Glide loads it by this name. Its request managers are the app's AppRequestManager, which
 * GlideHelper casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One module instance serves all three delegated calls.
     */
    private final AirKlassGlideModule appGlideModule = new AirKlassGlideModule();

    /**
     * The context is not used; the module is already built when the field is initialized.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The empty set excludes no library module.
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits RequestManagerFactory, so every manager Glide builds is
        // an AppRequestManager.
        return AppRequestManager::new;
    }
}
