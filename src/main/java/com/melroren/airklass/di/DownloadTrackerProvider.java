/*
 * Wraps one DownloadTracker in a zero-argument function that Koin calls to obtain resolution
 * parameters.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.util.DownloadTracker;

import kotlin.jvm.internal.Lambda;

// Supplies the download tracker as parameters when the purchased repository is resolved.
final class DownloadTrackerProvider extends Lambda<org.koin.core.parameter.ParametersHolder> implements kotlin.jvm.functions.Function0<org.koin.core.parameter.ParametersHolder> {
    /**
     * Captured at construction and placed at slot 0 of every holder that invoke builds.
     */
    final DownloadTracker $downloadTracker;

    DownloadTrackerProvider(DownloadTracker downloadTracker) {
        super(0);
        this.$downloadTracker = downloadTracker;
    }

    @Override
    public final org.koin.core.parameter.ParametersHolder invoke() {
        // Each call builds a new holder around the same tracker.
        return org.koin.core.parameter.ParametersHolderKt.parametersOf(this.$downloadTracker);
    }
}
