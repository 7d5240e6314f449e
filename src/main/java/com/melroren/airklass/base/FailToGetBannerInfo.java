/*
 * One shared Throwable built once; the private constructor prevents any other instance, so
 * catchers can compare with INSTANCE by identity.
 */
package com.melroren.airklass.base;

/**
 * Singleton thrown when the banner request is answered with a code other than OK.
 */
public final class FailToGetBannerInfo extends Throwable
{
    public static final FailToGetBannerInfo INSTANCE = new FailToGetBannerInfo();

    private FailToGetBannerInfo() {
    }
}
