/*
 * Makes Glide hand out AppRequestBuilder and AppRequestOptions in place of the library's base
 * types. The superclass's asBitmap, asDrawable and load all create builders through as, so
 * overriding as is what lets the other casts succeed. setRequestOptions keeps the stored default
 * options in the app's options type.
 */
package com.melroren.airklass.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager
{
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle requestTracker, @NonNull RequestManagerTreeNode targetTracker, @NonNull Context context) {
        super(glide, requestTracker, targetTracker, context);
    }

    /**
     * Every typed builder this manager creates starts here, with this manager and its context
     * passed into the new builder.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Same as the superclass load(String), which starts from asDrawable, but already typed as a
     * Drawable builder.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * Plain RequestOptions are copied into a fresh AppRequestOptions through apply. The object
     * passed in is left unchanged, and the stored defaults always have the app's type.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }
}
