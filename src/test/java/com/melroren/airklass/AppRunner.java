/*
 * Robolectric runner that makes each test's reused sandbox behave like a fresh app process. Before
 * each test it turns on content-provider installation, then hands the test to the ProcessEnd
 * lifecycle, which installs the store stub into the application before the test body. After the
 * test, ProcessEnd pauses the resumed activities, runs the default cleanup and then stops Koin and
 * clears the Firebase apps. Solo keeps all of this and only swaps the resource apk in the build
 * properties.
 */
package com.melroren.airklass;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric as the app's host, doing what Android does for a process that Robolectric leaves
 * out: the manifest's content providers (FirebaseInitProvider, ...) are installed before
 * Application.onCreate, and what lives as long as the process (the started Koin, the Firebase
 * apps, the screens still in front) ends with each test, since Robolectric reuses its sandbox for
 * the next one. The device has the Play Store stand-in (stubs/store) installed, whose billing
 * service the billing library binds.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The environment is held as a plain Object, so its setter is found by name; the flag must
        // be set before super.beforeTest sets up the application, or the providers would not be
        // installed ahead of its onCreate.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProcessEnd.class;
    }

    public static class ProcessEnd extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // Runs after the default lifecycle has prepared the application, so the stub is
            // installed on the application the test will use, before the test body starts.
            playstore.PlayStore.install(org.robolectric.RuntimeEnvironment.getApplication());
        }

        /**
         * Order matters: screens are paused and the default cleanup runs while Koin and Firebase
         * still exist, and only then are both torn down so the next test's Application.onCreate
         * can start them again.
         */
        @Override
        public void afterTest(Method method) {
            // The ended process's screens run no more: one still in front is paused, which stops
            // its timers (the main screen's slideshow) that would go on posting to the next test.
            for (android.app.Activity activity : new java.util.ArrayList<>(androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
                    .getInstance().getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED))) {
                // The stage list was copied into a new ArrayList first because pausing moves each
                // activity out of RESUMED while the loop walks the list.
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
            super.afterTest(method);
            // Without this, the next test's application would find Koin already started in the
            // same sandbox.
            org.koin.core.context.DefaultContextExtKt.stopKoin();
            com.google.firebase.FirebaseApp.clearInstancesForTest();
        }
    }

    /** The solo build (README): the same code over its own resource apk, test_config's solo_resource_apk. */
    public static class Solo extends AppRunner {
        public Solo(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected java.util.Properties getBuildSystemApiProperties() {
            java.util.Properties properties = new java.util.Properties();
            // The parent's properties are copied into a new object, so only this runner's set is
            // changed.
            properties.putAll(super.getBuildSystemApiProperties());
            // If solo_resource_apk is absent, getProperty gives null and Properties.setProperty
            // throws NullPointerException, so that key must be present in the build properties.
            properties.setProperty("android_resource_apk", properties.getProperty("solo_resource_apk"));
            return properties;
        }
    }
}
