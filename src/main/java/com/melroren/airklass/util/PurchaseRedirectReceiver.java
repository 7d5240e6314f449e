/*
 * On a broadcast, looks for a visible PurchasedFragment in the receiving activity. When the
 * current connection state differs from that fragment's isOwner flag, it restarts into the
 * purchased screen. Solo apps go to MainActivity's purchased tab, but only if they are
 * downloadable; other apps go to NavigationActivity's purchased item. Each redirect sets the
 * result, starts the new activity and then finishes the current one.
 */
package com.melroren.airklass.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melroren.airklass.R;
import com.melroren.airklass.fragment.PurchasedFragment;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;

import java.util.List;

public class PurchaseRedirectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AirKlassHelper session = AirKlassHelper.getInstance();

        String networkStatus = NetworkUtil.getNetworkType(context);
        // A null network type counts as connected.
        final boolean isConnected = networkStatus == null ? true : !networkStatus.equals(AirKlassHelper.getInstance().notConnectedType);
        // The receiver must be registered with an AppCompatActivity as its context; any other
        // context throws ClassCastException here.
        AppCompatActivity appCompat = (AppCompatActivity) context;
        List<Fragment> fragments = appCompat.getSupportFragmentManager().getFragments();
        PurchasedFragment purchasedFragment = null;
        for (Fragment fragment : fragments) {
            // Compares exact class names, so a subclass of PurchasedFragment is not matched; the
            // first match ends the search.
            if (fragment.getClass().getName().equals(PurchasedFragment.class.getName())) {
                purchasedFragment = (PurchasedFragment) fragment;
                break;
            }
        }

            if (purchasedFragment != null) {
                if (purchasedFragment.isVisible() && (isConnected != purchasedFragment.isOwner)) {
                    // A solo app that is not downloadable gets no redirect.
                    if (session.isSoloApp(context)) {
                        if (session.isDownloadable(context)) {
                            Intent redirectIntent = new Intent(context, MainActivity.class);
                            redirectIntent.putExtra("mainTab", "purchased");
                            ((Activity) context).setResult(Activity.RESULT_OK, redirectIntent);
                            context.startActivity(redirectIntent);
                            ((Activity) context).finish();
                        }
                    } else {
                        Intent redirectIntent = new Intent(context, NavigationActivity.class);
                        redirectIntent.putExtra("navigation_id", R.id.nav_purchased);
                        ((Activity) context).setResult(Activity.RESULT_OK, redirectIntent);
                        context.startActivity(redirectIntent);
                        ((Activity) context).finish();
                    }
                }
            }
    }
}
