/*
 * Activity that reverses DisableSetupWizard. It clears DEVICE_PROVISIONED, re-enables the
 * WelcomePage component, sends the user to the home screen and finishes itself.
 */
package com.oppo.setupwizard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/*
 * This is to enable setup wizard
 */
public class EnableSetupWizard extends BaseActivity {
    private final String TAG = "EnableSetupWizard";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSetupWizard();
        // finish runs after home has already been started, so this activity does not stay behind
        // in its task.
        finish();
    }

    protected void enableSetupWizard() {
        // USER_SETUP_COMPLETE is left unchanged here; WelcomePage resets it to 0 in its onCreate.
        Settings.Global.putInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0);

        PackageManager packageManager = getPackageManager();
        ComponentName component = new ComponentName("com.oppo.setupwizard",
                "com.oppo.setupwizard.WelcomePage");
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        startActivity(new Intent(Intent.ACTION_MAIN, null)
        .addCategory(Intent.CATEGORY_HOME)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
    }

}
