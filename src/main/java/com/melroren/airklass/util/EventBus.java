/*
 * Two process-wide Rx buses, each an eagerly created singleton over a PublishSubject. EventBus
 * carries BusEvent values, Analytics carries AnalyticsEvent values, and track is only a shortcut
 * into the Analytics bus. A PublishSubject keeps nothing, so a subscriber gets only the events
 * sent after it subscribed.
 */
package com.melroren.airklass.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Rx event bus. BusEvents go through this bus; AnalyticsEvents go through the Analytics bus.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    private final PublishSubject<BusEvent> subject = PublishSubject.create();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void sendEvent(BusEvent event) {
        subject.onNext(event);
    }

    public Observable<BusEvent> toObservable() {
        // Returns the subject itself, typed as Observable so that callers see only its subscribing
        // side.
        return subject;
    }

    /** Hands the event to the Analytics bus. */
    public void track(AnalyticsEvent event) {
        Analytics.getInstance().post(event);
    }

    public enum BusEvent {
        NEED_TO_REFRESH_ACTIVITY
    }

    public enum AnalyticsEvent {
        NEED_TO_REFRESH_PURCHASED_DATA,
        NETWORK_CONNECTED,
        NETWORK_NOT_STATUS,
        TRY_TO_REFRESH_VIDEO_INFO
    }

    public static final class Analytics {
        private static final Analytics instance = new Analytics();

        private final PublishSubject<AnalyticsEvent> subject = PublishSubject.create();

        private Analytics() {
        }

        public static Analytics getInstance() {
            return instance;
        }

        public void post(AnalyticsEvent event) {
            subject.onNext(event);
        }

        public Observable<AnalyticsEvent> toObservable() {
            return subject;
        }
    }
}
