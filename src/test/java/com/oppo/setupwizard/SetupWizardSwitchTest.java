/*
 * Tests the two activities that switch the setup wizard on and off. Each test checks the
 * WelcomePage component's enabled state, the provisioning settings, and the activity started
 * afterwards.
 */
package com.oppo.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName welcome = new ComponentName(app, WelcomePage.class);

    private <T extends Activity> T start(Class<T> activity, Intent intent) {
        intent.setComponent(new ComponentName(app, activity));
        // Fails early if the manifest does not route the explicit intent to this activity; only
        // then is the activity built and taken through setup().
        assertEquals(activity.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private int setting(String name) throws Exception {
        return Settings.Global.getInt(app.getContentResolver(), name);
    }

    @Test
    public void enableSetupWizard() throws Exception {
        // Starts the device as provisioned, so the test can see EnableSetupWizard reset the flag
        // to 0.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        EnableSetupWizard activity = start(EnableSetupWizard.class, new Intent());

        assertEquals(0, setting(Settings.Global.DEVICE_PROVISIONED));
        // Enabling must re-enable WelcomePage, send the user HOME, and finish the switching
        // activity itself.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(welcome));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disableSetupWizard() throws Exception {
        start(DisableSetupWizard.class, new Intent());

        // Disabling must turn WelcomePage off, mark the device provisioned and the user setup
        // complete, go HOME, and kill the app's process.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(welcome));
        assertEquals(1, setting(Settings.Global.DEVICE_PROVISIONED));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void disableSetupWizardDirectToLauncher() throws Exception {
        // With DIRECT_TO_LAUNCHER set, the device is still marked provisioned. The launcher
        // component is opened directly, and WelcomePage's state stays at its default.
        start(DisableSetupWizard.class, new Intent().putExtra("DIRECT_TO_LAUNCHER", true));

        assertEquals(1, setting(Settings.Global.DEVICE_PROVISIONED));
        assertEquals(new ComponentName("com.oppo.launcher", "com.oppo.launcher.Launcher"),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(welcome));
    }
}
