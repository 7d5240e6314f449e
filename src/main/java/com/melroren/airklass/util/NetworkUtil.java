/*
 * Wraps ConnectivityManager. getConnectivityStatusString turns the active network into one of
 * AirKlassHelper's three type strings, and every other status method, static or per instance, only
 * forwards to it; the instance methods use the Context given to the constructor.
 * isNetworkAvailable reduces that string to a boolean. getNetworkGeneration and getWifiSignalLevel
 * read the mobile subtype and the Wi-Fi RSSI directly. Companion holds two screen helpers that
 * keep no connectivity state.
 */
package com.melroren.airklass.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.melroren.airklass.model.AirKlassHelper;

/**
 * Connectivity helper. The connection type is AirKlassHelper's wifiNetworkType ("WIFI"),
 * dataNetworkType ("DATA") or notConnectedType ("NOT"), and null when the system gives no
 * connectivity service.
 */
public final class NetworkUtil {
    /**
     * A static Companion instance, so callers reach isTablet and dpToPx as NetworkUtil.Companion.
     */
    public static final Companion Companion = new Companion();

    private final Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public static String getConnectivityStatusString(Context context) {
        // The type strings come from the AirKlassHelper singleton, not from any NetworkUtil
        // instance.
        AirKlassHelper globals = AirKlassHelper.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network, or one that is still connecting, counts as not connected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return globals.notConnectedType;
        }
        // Any connected network other than Wi-Fi, Ethernet for example, is reported as the data
        // type.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? globals.wifiNetworkType : globals.dataNetworkType;
    }

    public static String getConnectionType(Context context) {
        return getConnectivityStatusString(context);
    }

    public static String getNetworkType(Context context) {
        return getConnectivityStatusString(context);
    }

    public static String getConnectionStatus(Context context) {
        return getConnectivityStatusString(context);
    }

    public String getConnectionType() {
        return getConnectivityStatusString(context);
    }

    public String getNetworkType() {
        return getConnectivityStatusString(context);
    }

    public String getConnectivityStatus() {
        return getConnectivityStatusString(context);
    }

    /**
     * Uses the Context passed in, not the one given to the constructor. A null status (no
     * connectivity service) counts as unavailable.
     */
    public boolean isNetworkAvailable(Context context) {
        String status = getConnectivityStatusString(context);
        return status != null && !status.equals(AirKlassHelper.getInstance().notConnectedType);
    }

    public boolean isNetworkOnStatus(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean isWifi() {
        // The constant is the receiver of equals, so a null status gives false instead of
        // throwing.
        return AirKlassHelper.getInstance().wifiNetworkType.equals(getConnectivityStatusString(context));
    }

    /**
     * "2G", "3G", "4G" or "5G" from the subtype of the active mobile network; null for any other
     * network or an unknown subtype.
     */
    public String getNetworkGeneration() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return null;
        }
    }

    /** Wi-Fi signal level from 0 (weakest) to 4, from the RSSI of the current connection. */
    public int getWifiSignalLevel() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Large and extra-large screen layouts count as tablets. */
        public final boolean isTablet(Context context) {
            // Masking first drops the other screenLayout bits. Example: a normal-size phone screen
            // gives SCREENLAYOUT_SIZE_NORMAL, which is below LARGE, so the result is false.
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        public final int dpToPx(Context context, int dp) {
            // Only forwards to the AirKlassHelper singleton.
            return AirKlassHelper.getInstance().dpToPx(context, dp);
        }
    }
}
