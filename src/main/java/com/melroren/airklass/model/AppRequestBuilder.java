/*
 * Narrows the return type of Glide's request builder methods to AppRequestBuilder so chained calls
 * keep this subtype. Each override calls the superclass method and then either casts its result or
 * returns this. The casts hold because Glide's builder methods return the same builder or a clone
 * of it, and Object.clone keeps the runtime class. Instances come from AppRequestManager.as. The
 * default options that AppRequestManager stores reach apply as AppRequestOptions.
 */
package com.melroren.airklass.model;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * Package-private, so builders are created through AppRequestManager.as, which passes the
     * manager itself as requestManager. transcodeClass fixes the resource type the request finally
     * delivers, such as Bitmap or Drawable.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Registers the listener and returns this builder itself rather than the superclass result, so
     * the subtype survives further chaining.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> listener (RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    /**
     * Merges the given options into this builder. Options coming from
     * AppRequestManager.setRequestOptions are AppRequestOptions, but callers may pass any
     * BaseRequestOptions subtype.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> o) {
        return (AppRequestBuilder<TranscodeType>)super.apply(o);
    }

    /**
     * Exposes the superclass method dontAnimate() under a descriptive name. CheckResult marks that the
     * returned builder must be used.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> copyBuilder () {
        return (AppRequestBuilder<TranscodeType>)super.dontAnimate();
    }

    /**
     * Exposes the superclass method dontTransform() under a descriptive name.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> copyDontTransform () {
        return (AppRequestBuilder<TranscodeType>)super.dontTransform();
    }

    /**
     * The raw cast holds because Object.clone returns an object of the same runtime class. The
     * generic parameter is restored only through the declared return type.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder)super.clone();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (AppRequestBuilder<TranscodeType>)super.decode(decodeClass);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>)super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>)super.downsample(downsampleStrategy);
    }

    /**
     * Both load overloads record the model on the superclass and return this same builder. A null
     * model is passed through unchanged, as the annotation permits.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load (@Nullable Object model) {
        super.load(model);
        return this;
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load (@Nullable String url) {
        super.load(url);
        return this;
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>)super.centerInside();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> circleCrop() {
        return (AppRequestBuilder<TranscodeType>)super.circleCrop();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return (AppRequestBuilder<TranscodeType>)super.fitCenter();
    }

    /**
     * Both sizes go unchanged to Glide, which then loads at that pixel width and height instead of
     * the target's measured size.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder<TranscodeType>)super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (AppRequestBuilder<TranscodeType>)super.signature(signature);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>)super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Only Transformation<Bitmap> is accepted here, so transformations over other resource types
     * cannot be applied through this overload.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>)super.useAnimationPool(isTransformationRequired);
    }
}
