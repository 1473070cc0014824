/*
 * Tests WelcomePage as the home activity of an unprovisioned device: its first screen, the
 * language wheel, the Next and emergency-call buttons, the completion and direct-to-launcher
 * broadcasts, and the back key. Each test starts the page through start() and reads outcomes from
 * the shadowed application: started activities, sent broadcasts, settings, component states,
 * status bar flags and process kills. ShadowDeviceActivityManager records the configuration the
 * page persists. assertCompleted() holds the end state that both completion paths must reach.
 */
package com.oppo.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.oppo.setupwizard.ui.LocalePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName welcome = new ComponentName(app, WelcomePage.class);
    private final ComponentName launcher = new ComponentName("com.oppo.launcher", "com.oppo.launcher.Launcher");

    private WelcomePage start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolving a plain HOME intent checks that the manifest makes WelcomePage the home
        // activity; the assertion fails if another activity resolves first.
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(WelcomePage.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(WelcomePage.class, home).setup().get();
    }

    private int statusBarFlags() {
        // Reads, through the Robolectric shadow, the disable flags that the page last set on the
        // status bar service.
        return ((ShadowStatusBarManager) Shadow.extract(app.getSystemService(Context.STATUS_BAR_SERVICE))).getDisableFlags();
    }

    private String welcomeText(WelcomePage page) {
        return ((TextView) page.findViewById(R.id.language_text_welcome)).getText().toString();
    }

    private Intent click(WelcomePage page, int button) {
        page.findViewById(button).performClick();
        // Returns the next activity started since the previous call, or null if the click started
        // none; each call consumes one started intent.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void welcomeScreen() throws Exception {
        WelcomePage page = start();

        assertNull(page.getActionBar());
        // Showing the page must leave the device unprovisioned and setup incomplete, with exactly
        // the expand flag disabled on the status bar.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE));
        assertEquals(StatusBarManager.DISABLE_EXPAND, statusBarFlags());
        assertEquals("Welcome", welcomeText(page));
        LocalePicker picker = page.findViewById(R.id.locale_list);
        assertTrue(picker.getMaxValue() > 0);
        assertEquals(Locale.getDefault().getDisplayName(Locale.getDefault()), picker.getDisplayedValues()[picker.getValue()]);
        assertEquals("Emergency call", ((TextView) page.findViewById(R.id.action_emergencycall)).getText().toString());
        assertEquals("Next", ((TextView) page.findViewById(R.id.action_next)).getText().toString());
    }

    /** The device's activity manager, which Robolectric leaves out: it keeps the configuration that it is handed. */
    @Implements(ActivityManager.class)
    public static class ShadowDeviceActivityManager extends ShadowActivityManager {
        /**
         * Static, so its value outlives a single test; only the language test reads it, after Next
         * has set it.
         */
        static Configuration persisted;

        @Implementation
        protected static IActivityManager getService() {
            // Robolectric's null proxy answers each call with a default value, so every other
            // method returns without effect.
            final IActivityManager none = ReflectionHelpers.createNullProxy(IActivityManager.class);
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        // Only the persistent-configuration update is captured; its first argument
                        // is the new Configuration.
                        if (method.getName().equals("updatePersistentConfigurationWithAttribution")) {
                            persisted = (Configuration) args[0];
                        }
                        return method.invoke(none, args);
                    });
        }
    }

    @Test
    @Config(shadows = ShadowDeviceActivityManager.class)
    public void turningTheWheelShowsTheWelcomeInThatLanguageAndNextAppliesIt() {
        WelcomePage page = start();
        LocalePicker picker = page.findViewById(R.id.locale_list);
        // Scrolls the wheel up by a third of its height. The test expects this to select the
        // Spanish (Spain) entry and to relabel the welcome text before Next is pressed.
        picker.scrollBy(0, -picker.getHeight() / 3);
        assertEquals("Español (España)", picker.getDisplayedValues()[picker.getValue()]);
        assertEquals("Bienvenido", welcomeText(page));

        click(page, R.id.action_next);
        // Runs work queued on the main thread by the click before the persisted configuration is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Locale("es", "ES"), ShadowDeviceActivityManager.persisted.getLocales().get(0));
    }

    @Test
    public void nextWithDefaultRegionStartsRegionPicker() {
        Intent started = click(start(), R.id.action_next);
        // With no region property set, Next opens the region picker and marks the launch as part
        // of the wizard run.
        assertEquals("com.oppo.wizard.RegionPicker", started.getAction());
        assertTrue(started.getBooleanExtra("oppoWizardRun", false));
    }

    @Test
    public void nextInMexicoOpensWifiSettings() {
        // Region MX makes Next turn Wi-Fi on, broadcast the region initialisation with that
        // region, and open Wi-Fi settings restricted to access points.
        SystemProperties.set("persist.sys.oppo.region", "MX");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        Intent started = click(start(), R.id.action_next);

        assertTrue(wifi.isWifiEnabled());
        Intent init = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.oppo.region.Init", init.getAction());
        assertEquals("MX", init.getStringExtra("CurRegion"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        assertTrue(started.getBooleanExtra("oppoWizardRun", false));
        assertTrue(started.getBooleanExtra("only_access_points", false));
    }

    @Test
    public void nextWithOtherOperatorOpensWifiSettings() {
        // An operator property of "other" also sends Next to the Wi-Fi settings.
        SystemProperties.set("ro.oppo.operator", "other");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(start(), R.id.action_next).getAction());
    }

    @Test
    public void emergencyCall() {
        assertEquals("com.android.phone.EmergencyDialer.DIAL", click(start(), R.id.action_emergencycall).getAction());
    }

    @Test
    public void setupCompleted() {
        start();
        // Idling the main looper lets the broadcast reach the page's receiver before the end state
        // is checked.
        app.sendBroadcast(new Intent("com.oppo.setupwizard.completed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertCompleted();
    }

    /**
     * Shared end state of a finished setup: WelcomePage disabled, device provisioned, the launcher
     * preferred for HOME with its data cleared, HOME started, the status bar released, and the
     * process killed.
     */
    private void assertCompleted() {
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(welcome));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> preferred = new ArrayList<>();
        pm.getPreferredActivities(filters, preferred, null);
        assertEquals(launcher, preferred.get(0));
        assertTrue(filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertEquals(List.of("com.oppo.launcher"),
                ((ShadowApplicationPackageManager) Shadow.extract(pm)).getClearedApplicationUserDataPackages());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(StatusBarManager.DISABLE_NONE, statusBarFlags());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void directToLauncher() {
        start();
        // Without the homekeyrecover extra, the broadcast must provision the device, open the
        // launcher component directly, and kill the process.
        app.sendBroadcast(new Intent("com.oppo.setupwizard.DIRECT_TO_LAUNCHER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void directToLauncherWithoutHomeKeyRecoverCompletes() {
        start();
        // With homekeyrecover false, the same broadcast must instead reach the full completion
        // state.
        app.sendBroadcast(new Intent("com.oppo.setupwizard.DIRECT_TO_LAUNCHER").putExtra("homekeyrecover", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertCompleted();
    }

    @Test
    public void backIsIgnored() {
        WelcomePage page = start();
        // Both the down and the up event of a back press are sent, and neither may finish the
        // page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
    }
}
