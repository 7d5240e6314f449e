package com.melroren.airklass;

import android.app.Activity;

import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;

/** Opens StartScreen's package-private start steps to the job tests in other packages. */
public final class StartScreenAccess {
    private StartScreenAccess() {
    }

    public static Activity launch(BackendServer server) {
        return StartScreen.launch(server);
    }

    public static void pointAt(BackendServer server) {
        StartScreen.pointAt(server);
    }

    public static List<String> awaitScreen(Activity activity, Predicate<List<String>> done, long millis) {
        return StartScreen.awaitScreen(activity, done, millis);
    }
}
