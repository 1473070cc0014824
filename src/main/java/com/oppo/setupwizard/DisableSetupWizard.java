/*
 * Activity that marks the device as provisioned and leaves setup. When the DIRECT_TO_LAUNCHER
 * extra is true, it launches the launcher component directly. Otherwise it disables WelcomePage,
 * marks user setup complete, goes home and ends its own process.
 */
package com.oppo.setupwizard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/*
 * This is to disable setup wizard
 */
public class DisableSetupWizard extends BaseActivity {
    private final String TAG = "DisableSetupWizard";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Global.putInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 1);
        // The extra defaults to false, so an intent without it takes the disable path.
        boolean fromLauncher = getIntent().getBooleanExtra("DIRECT_TO_LAUNCHER", false);

        if (fromLauncher) {
           Intent intent = new Intent();
           // This branch leaves WelcomePage enabled and does not touch USER_SETUP_COMPLETE.
           ComponentName mLauncherClassname = new ComponentName("com.oppo.launcher","com.oppo.launcher.Launcher");
           intent.setComponent(mLauncherClassname);
           startActivity(intent);
        } else {
           disableSetupWizard();
        }

    }

    /**
     * DONT_KILL_APP keeps this process alive while the settings are written and home is started.
     * killProcess then ends the process, so the activity is never finished normally and nothing
     * runs after this method.
     */
    protected void disableSetupWizard() {

        PackageManager packageManager = getPackageManager();
        ComponentName component = new ComponentName("com.oppo.setupwizard",
                "com.oppo.setupwizard.WelcomePage");
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Settings.Global.putInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 1);

        startActivity(new Intent(Intent.ACTION_MAIN, null)
        .addCategory(Intent.CATEGORY_HOME)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));

        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
