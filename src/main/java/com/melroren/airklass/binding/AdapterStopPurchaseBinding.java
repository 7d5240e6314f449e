/*
 * View binding for the stop-purchase item layout, exposing a blur view, the stop, stopped and
 * stopping container layouts, two description texts, a stopping label and a resume button. bind
 * requires thirteen child views, checked one after another in a fixed order with one nested check
 * each, and builds the binding only once all are found; the first missing one ends the chain with
 * a NullPointerException naming its resource. The icons, the more image and the stop and stopped
 * labels must exist in the layout even though the binding keeps no field for them. inflate builds
 * the layout unattached, optionally adds it to the parent, then binds it.
 */
package com.melroren.airklass.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.melroren.airklass.R;

public final class AdapterStopPurchaseBinding implements ViewBinding {
    /**
     * Every public field is non-null, since bind constructs the binding only after every lookup
     * has succeeded.
     */
    public final View stopBlurView;

    public final RelativeLayout stopView;

    public final TextView stoppedDescription;

    public final RelativeLayout stoppedView;

    public final TextView stopping;

    public final TextView stoppingDescription;

    public final Button stoppingResume;

    public final RelativeLayout stoppingView;

    private final RelativeLayout rootView;

    /**
     * Receives every looked-up view plus the root twice; only rootView and the eight public views
     * are stored.
     */
    private AdapterStopPurchaseBinding(RelativeLayout rootView, ImageView icStop, ImageView icStopped, ImageView more, TextView stop, View stopBlurView, RelativeLayout stopView, TextView stopped, TextView stoppedDescription, RelativeLayout stoppedView, TextView stopping, TextView stoppingDescription, Button stoppingResume, RelativeLayout stoppingView, RelativeLayout root) {
        this.rootView = rootView;
        this.stopBlurView = stopBlurView;
        this.stopView = stopView;
        this.stoppedDescription = stoppedDescription;
        this.stoppedView = stoppedView;
        this.stopping = stopping;
        this.stoppingDescription = stoppingDescription;
        this.stoppingResume = stoppingResume;
        this.stoppingView = stoppingView;
    }

    public static AdapterStopPurchaseBinding bind(View rootView) {
        // id always holds the resource id of the lookup in progress: it is overwritten just before
        // each findViewById, so when a lookup returns null the chain falls through with id still
        // naming that view. For example, with ic_stop and ic_stopped present but more absent, id
        // ends as R.id.more and the message names it.
        int id;
        id = R.id.ic_stop;
        ImageView icStop = rootView.findViewById(R.id.ic_stop);
        if (icStop != null) {
            id = R.id.ic_stopped;
            ImageView icStopped = rootView.findViewById(R.id.ic_stopped);
            if (icStopped != null) {
                id = R.id.more;
                ImageView more = rootView.findViewById(R.id.more);
                if (more != null) {
                    id = R.id.stop;
                    TextView stop = rootView.findViewById(R.id.stop);
                    if (stop != null) {
                        id = R.id.stop_blur_view;
                        View stopBlurView = rootView.findViewById(R.id.stop_blur_view);
                        if (stopBlurView != null) {
                            id = R.id.stop_view;
                            RelativeLayout stopView = rootView.findViewById(R.id.stop_view);
                            if (stopView != null) {
                                id = R.id.stopped;
                                TextView stopped = rootView.findViewById(R.id.stopped);
                                if (stopped != null) {
                                    id = R.id.stopped_description;
                                    TextView stoppedDescription = rootView.findViewById(R.id.stopped_description);
                                    if (stoppedDescription != null) {
                                        id = R.id.stopped_view;
                                        RelativeLayout stoppedView = rootView.findViewById(R.id.stopped_view);
                                        if (stoppedView != null) {
                                            id = R.id.stopping;
                                            TextView stopping = rootView.findViewById(R.id.stopping);
                                            if (stopping != null) {
                                                id = R.id.stopping_description;
                                                TextView stoppingDescription = rootView.findViewById(R.id.stopping_description);
                                                if (stoppingDescription != null) {
                                                    id = R.id.stopping_resume;
                                                    Button stoppingResume = rootView.findViewById(R.id.stopping_resume);
                                                    if (stoppingResume != null) {
                                                        id = R.id.stopping_view;
                                                        RelativeLayout stoppingView = rootView.findViewById(R.id.stopping_view);
                                                        if (stoppingView != null) {
                                                            // The cast requires the layout's root to be a
                                                            // RelativeLayout; any other root type throws
                                                            // ClassCastException here.
                                                            RelativeLayout root = (RelativeLayout) rootView;
                                                            return new AdapterStopPurchaseBinding((RelativeLayout) rootView, icStop, icStopped, more, stop, stopBlurView, stopView, stopped, stoppedDescription, stoppedView, stopping, stoppingDescription, stoppingResume, stoppingView, root);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AdapterStopPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the item root for bind; the parent is joined
        // afterwards only when requested.
        View root = inflater.inflate(R.layout.adapter_stop_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
