/*
 * Reads the class name of the Cast options provider from the application's manifest meta-data and
 * instantiates it by reflection through its no-argument constructor. It then checks the options
 * that the provider builds: the receiver application id comes from the app's resources, and
 * ExpandedControlsActivity is the target of both the expanded controls and the media notification.
 * Last, it checks that the package manager knows that activity, so both targets resolve to a
 * registered screen.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.ExpandedControlsActivity;
import com.melroren.airklass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * J22, cast: the Cast framework finds the app's options provider through the manifest, as it does
 * on a device, and its options send the expanded controls and the notification to
 * ExpandedControlsActivity, which the manifest registers.
 */
@RunWith(AppRunner.class)
public class CastRegistrationTest {

    @Test
    public void castFrameworkFindsTheOptionsAndTheExpandedControls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for metaData to be filled in; without it metaData is null.
        ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String providerName = app.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // The provider must have a no-argument constructor reachable by reflection, or this line
        // throws before any check.
        OptionsProvider provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();

        CastOptions options = provider.getCastOptions(context);

        assertEquals(context.getString(R.string.app_id_chromecast), options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(ExpandedControlsActivity.class.getName(),
                options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
        // getActivityInfo throws NameNotFoundException for an activity the manifest does not
        // register, so that case fails on the exception before assertNotNull.
        assertNotNull(context.getPackageManager().getActivityInfo(new ComponentName(context, ExpandedControlsActivity.class), 0));
    }
}
