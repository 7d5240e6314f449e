/*
 * Stand-in for Firebase Dynamic Links, which no registry here serves. A short link needs Google's
 * shortening service, which can't be reached, so that request fails and the caller shares its
 * own link.
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /**
     * Needs no initialised FirebaseApp here, unlike the library's getInstance.
     */
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
