package com.melroren.airklass.di;

import com.melroren.airklass.util.DownloadTracker;

import n.e0.c.m_2;

// Supplies the download tracker as parameters when the purchased repository is resolved.
final class DownloadTrackerProvider extends m_2<q.a.b.j.a_2> implements n.e0.b.a_2<q.a.b.j.a_2> {
    final DownloadTracker $downloadTracker;

    DownloadTrackerProvider(DownloadTracker downloadTracker) {
        // The 0 matches b taking no parameters.
        super(0);
        this.$downloadTracker = downloadTracker;
    }

    @Override
    public final q.a.b.j.a_2 b() {
        // Wraps the single tracker captured at construction, so it lands at slot 0 of the produced
        // parameters.
        return q.a.b.j.b.b(this.$downloadTracker);
    }
}
