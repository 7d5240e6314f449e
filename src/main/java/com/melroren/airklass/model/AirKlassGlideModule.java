/*
 * Sets up Glide for the app: applyOptions replaces the default disk cache with one that prefers
 * external storage and is capped at 30 MB, and registerComponents leaves the registry as it is.
 */
package com.melroren.airklass.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public class AirKlassGlideModule extends AppGlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Size handed to ExternalPreferredCacheDiskCacheFactory in bytes: 30 * 1024 * 1024 = 31,457,280. registerComponents adds
        // nothing.
        int sizeBytes = 30 * 1024 * 1024; //30 MB
        // The factory uses the internal cache directory when external storage is not available.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, sizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }


}
