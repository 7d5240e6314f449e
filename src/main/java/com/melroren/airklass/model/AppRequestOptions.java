/*
 * Redeclares Glide's RequestOptions chaining methods so that they return AppRequestOptions,
 * keeping option chains in this type. Each override delegates to the superclass and casts the
 * result. The cast holds because the superclass returns either this object or a clone, and a clone
 * keeps the runtime class. AppRequestManager.setRequestOptions builds one of these through apply
 * whenever it is given plain options.
 */
package com.melroren.airklass.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final, so every instance is exactly this class and any clone can be cast straight back to it.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable
{
    @NonNull
    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions)super.dontAnimate();
    }

    @NonNull
    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions)super.dontTransform();
    }

    /**
     * Object.clone preserves the runtime class, so the copy is again an AppRequestOptions and the
     * cast cannot fail.
     */
    @NonNull
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions)super.clone();
    }

    @NonNull
    @Override
    public AppRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (AppRequestOptions)super.decode(decodeClass);
    }

    @NonNull
    @Override
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions)super.downsample(downsampleStrategy);
    }

    /**
     * Unlike the other overrides here, this returns this object itself rather than the value the
     * superclass returned.
     */
    @NonNull
    @Override
    public AppRequestOptions centerCrop() {
        super.centerCrop();
        return this;
    }

    @NonNull
    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions)super.centerInside();
    }

    @NonNull
    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions)super.circleCrop();
    }

    @NonNull
    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions)super.fitCenter();
    }

    /**
     * Both values are pixel sizes handed unchanged to Glide, which loads at that size instead of
     * the target's measured size.
     */
    @NonNull
    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions)super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions)super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions)super.set(option, value);
    }

    @NonNull
    @Override
    public AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions)super.signature(signature);
    }

    @NonNull
    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions)super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions)super.transform(transformation);
    }

    @NonNull
    @Override
    public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestOptions)super.useAnimationPool(isTransformationRequired);
    }

    /**
     * Copies the options set on o into this object. AppRequestManager calls this on a new instance
     * to convert default RequestOptions into this type.
     */
    @NonNull
    @Override
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (AppRequestOptions)super.apply(o);
    }
}
