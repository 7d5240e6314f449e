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
 * Narrows the return types of the inherited option setters so chained calls keep the
 * AppRequestOptions type. Every cast relies on the superclass returning this or a clone of the
 * same runtime class.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable
{
    @NonNull
    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions)super.d();
    }

    @NonNull
    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions)super.h();
    }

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
     * Unlike the sibling overrides, this returns this directly instead of the superclass result.
     */
    @NonNull
    @Override
    public AppRequestOptions U() {
        super.U();
        return this;
    }

    @NonNull
    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions)super.V();
    }

    @NonNull
    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions)super.W();
    }

    @NonNull
    @Override
    public AppRequestOptions Y() {
        return (AppRequestOptions)super.Y();
    }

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
    public AppRequestOptions p0(boolean skipMemoryCache) {
        return (AppRequestOptions)super.p0(skipMemoryCache);
    }

    @NonNull
    @Override
    public AppRequestOptions q0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions)super.q0(transformation);
    }

    @NonNull
    @Override
    public AppRequestOptions u0(boolean isTransformationRequired) {
        return (AppRequestOptions)super.u0(isTransformationRequired);
    }

    @NonNull
    @Override
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (AppRequestOptions)super.apply(o);
    }
}
