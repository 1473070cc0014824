/*
 * First setup screen. It lets the user choose a language, then hands off to region or Wi-Fi setup,
 * and finishes setup when a broadcast arrives. onCreate resets the provisioning flags, blocks
 * status bar expansion and fills the picker. Each picker change updates only this activity's
 * resources; the chosen locale is applied system-wide only when Next posts mUpdateLocale. The
 * receiver registered here either jumps straight to the launcher or runs onSetupComplete, which
 * disables this activity, makes the launcher the preferred home and ends the process.
 */
package com.oppo.setupwizard;

import android.app.ActivityManager;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.internal.app.LocalePicker;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelcomePage extends BaseActivity {
    private static final String TAG = "SetupWizard_WelcomePage";
    private static boolean DEBUG = true;
    private com.oppo.setupwizard.ui.LocalePicker mLanguagePicker;

    private final Handler mHandler = new Handler();
    private ArrayAdapter<LocaleUtils.LocaleInfo> mLocaleAdapter;
    private OppoOptionMenuBar mMenuBar;
    private StatusBarManager mStatusBarManager;

    private int[] mAdapterIndices;
    private Locale mCurrentLocale;
    /**
     * Locale in effect when the screen opened, while mCurrentLocale follows the picker.
     */
    private Locale mInitialLocale;
    private TextView mWelcomeText;
    /**
     * Applies mCurrentLocale system-wide. Next posts it, and each picker change removes any
     * pending copy, so a stale choice is never applied after a newer one.
     */
    private final Runnable mUpdateLocale = new Runnable() {
        @Override
        public void run() {
            if (mCurrentLocale != null)
                LocalePicker.updateLocale(mCurrentLocale);
        }
    };
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mStatusBarManager = (StatusBarManager) mContext.getSystemService(Context.STATUS_BAR_SERVICE);
        // Expansion stays blocked until mReceiver restores it with DISABLE_NONE.
        mStatusBarManager.disable(StatusBarManager.DISABLE_EXPAND);
        setContentView(R.layout.activity_welcome_page);

        // Both flags drop back to 0 whenever this screen is created, which undoes the 1 written
        // when setup ends.
        Settings.Global.putInt(getContentResolver(),
            Settings.Global.DEVICE_PROVISIONED, 0);

        Settings.Secure.putInt(getContentResolver(),
            Settings.Secure.USER_SETUP_COMPLETE, 0);
        mLanguagePicker = (com.oppo.setupwizard.ui.LocalePicker) findViewById(R.id.locale_list);
        mWelcomeText = (TextView) findViewById(R.id.language_text_welcome);
        mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
        mMenuBar.setMenuItems(R.menu.menu_main, 2);
        mMenuBar.setOnOptionsItemSelectedListener(mOptionsItemSelectedListener);
        initLocaleAdapter();
        // The receiver stays registered for the activity's lifetime, and onDestroy removes it.
        IntentFilter mFilter = new IntentFilter("com.oppo.setupwizard.DIRECT_TO_LAUNCHER");
        mFilter.addAction("com.oppo.setupwizard.completed");
        registerReceiver(mReceiver, mFilter);
    }

    private void initLocaleAdapter() {
        mLocaleAdapter = LocaleUtils.constructAdapter(this, R.layout.locale_picker_item, R.id.locale);
        mInitialLocale = mCurrentLocale = Locale.getDefault();

        mAdapterIndices = new int[mLocaleAdapter.getCount()];
        String [] labels =  new String[mLocaleAdapter.getCount()];
        int currentPosition = 0;
        for (int i = 0; i < mAdapterIndices.length; i++) {
            LocaleUtils.LocaleInfo locInfo = mLocaleAdapter.getItem(i);
            Locale loc = locInfo.getLocale();
            // If the default locale is not in the adapter, currentPosition stays 0 and the first
            // entry is shown.
            if (loc.equals(mCurrentLocale)) {
                currentPosition = i;
            }
            mAdapterIndices[i] = i;
            labels[i] = locInfo.getLabel();
        }

        mLanguagePicker.setDisplayedValues(labels);
        // Values run from 0 to count minus 1, one per label; for example, 5 locales give 0 to 4.
        mLanguagePicker.setMaxValue(labels.length - 1);
        mLanguagePicker.setValue(currentPosition);
        // Blocks focus on the picker's child views, so its inner input field cannot take focus.
        mLanguagePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mLanguagePicker.setOnValueChangedListener(new com.oppo.setupwizard.ui.LocalePicker.OnValueChangeListener() {
            @Override
            public void onValueChange(com.oppo.setupwizard.ui.LocalePicker picker, int oldVal, int newVal) {
                setLocaleFromPicker();
            }
        });
    }

    private void setLocaleFromPicker() {
        // The picker value maps through mAdapterIndices to an adapter position. Since that array
        // is filled as the identity, value 2 selects adapter item 2.
        int localeIndex = mAdapterIndices[mLanguagePicker.getValue()];
        LocaleUtils.LocaleInfo locInfo = mLocaleAdapter.getItem(localeIndex);
        onLocaleChanged(locInfo.getLocale());
    }

    private void onLocaleChanged(Locale locale) {
        final Resources resources = getResources();
        final Configuration oldConfig = resources.getConfiguration();
        // The new configuration carries only the chosen locale. After applying it, the
        // configuration object read before the update is applied again, and then the welcome text
        // is reloaded.
        final Configuration newConfig = new Configuration();
        newConfig.locale = locale;
        resources.updateConfiguration(newConfig, null);
        resources.updateConfiguration(oldConfig, null);

        ((TextView) findViewById(R.id.language_text_welcome)).setText(R.string.language_welcome);

        // Only the choice is stored here; the system-wide change waits for Next.
        mHandler.removeCallbacks(mUpdateLocale);
        mCurrentLocale = locale;
    }

    private OppoOptionMenuBar.OnOptionsItemSelectedListener mOptionsItemSelectedListener =
            new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

        @Override
        public boolean onOptionsItemSelected(final OppoMenuItem item) {
            int itemID = item.getItemId();
            switch (itemID) {
                case R.id.action_next:
                    mHandler.post(mUpdateLocale);
                    // A region other than "MX", together with the operator property at its default
                    // value, opens the region picker; for example, region "CN" goes there. Any
                    // other combination turns Wi-Fi on, broadcasts the current region and opens
                    // Wi-Fi settings with the only_access_points extra.
                    if (!"MX".equals(Utils.getCurRegion()) && Utils.getOperator().equals("oppo")) {
                        startActivity(new Intent("com.oppo.wizard.RegionPicker")
                            .putExtra("oppoWizardRun", true));
                    } else {
                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(true);
                        Intent regionInit = new Intent("com.oppo.region.Init");
                        regionInit.putExtra("CurRegion", Utils.getCurRegion());
                        sendBroadcast(regionInit);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)
                            .putExtra("oppoWizardRun", true)
                            .putExtra("only_access_points", true));
                    }
                    break;

                case R.id.action_emergencycall:
                    startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
                    break;

                default:
                    // Unknown items return false to report them as unhandled.
                    return false;
            }
            return true;
        }
    };


    /**
     * The body is empty, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    protected final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // homekeyrecover defaults to true, so a DIRECT_TO_LAUNCHER broadcast without it goes
            // to the launcher. When it is false, the broadcast falls through to onSetupComplete
            // just like the completed action.
            boolean homeKeyRecover = intent.getBooleanExtra("homekeyrecover", true);
            // Status bar expansion is restored before either branch runs.
            mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);

            if (action.equals("com.oppo.setupwizard.DIRECT_TO_LAUNCHER")
                    && homeKeyRecover) {
                // This branch marks the device provisioned but leaves WelcomePage enabled and
                // USER_SETUP_COMPLETE at 0. It ends the process right after starting the launcher.
                Settings.Global.putInt(getContentResolver(),
                        Settings.Global.DEVICE_PROVISIONED, 1);
                Intent launcherIntent = new Intent();
                ComponentName mLauncherClassname = new ComponentName("com.oppo.launcher", "com.oppo.launcher.Launcher");
                launcherIntent.setComponent(mLauncherClassname);
                startActivity(launcherIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                onSetupComplete();
            }
        }
    };

    /**
     * Ends with killProcess right after home is started, so no code in this activity runs
     * afterwards.
     */
    protected void onSetupComplete() {
        PackageManager packageManager = getPackageManager();
        ComponentName component = new ComponentName("com.oppo.setupwizard",
                "com.oppo.setupwizard.WelcomePage");
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Settings.Global.putInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 1);
        ArrayList<IntentFilter> mIntentList = new ArrayList<IntentFilter>();
        ArrayList<ComponentName> mPreferredList = new ArrayList<ComponentName>();
        // The two lists are filled in parallel, so index i pairs a filter with its component.
        // Every package that holds a preferred MAIN/HOME filter loses all of its preferred
        // activities.
        getPackageManager().getPreferredActivities(mIntentList,
                mPreferredList, null);
        for (int i = 0; i < mPreferredList.size(); i++) {
            Log.d(TAG, " mPreferredList.size is " + mPreferredList.size());
            IntentFilter mIntentFilter = mIntentList.get(i);
            if (mIntentFilter.hasAction(Intent.ACTION_MAIN)
                    && mIntentFilter.hasCategory(Intent.CATEGORY_HOME)) {
                getPackageManager().clearPackagePreferredActivities(
                        mPreferredList.get(i).getPackageName());
            }
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ArrayList<ResolveInfo> homeInfoList = new ArrayList<ResolveInfo>();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Ends as the highest match value among the home activities found; for example, matches 3
        // and 7 give 7. That value is passed as the match level of the new preference.
        int bestMatch = 0;
        int numResolveInfo = resolveInfoList.size();
        // Holds every home activity found, passed as the set of choices the preferred launcher is
        // picked from.
        ComponentName[] set = new ComponentName[numResolveInfo];
        Log.d(TAG, " the number of launchers are " + numResolveInfo);

        for (int i = 0; i < numResolveInfo; i++) {
            ResolveInfo ri = resolveInfoList.get(i);
            set[i] = new ComponentName(ri.activityInfo.packageName,
                    ri.activityInfo.name);
            if (ri.match > bestMatch)
                bestMatch = ri.match;
        }

        ComponentName mLauncherClassname = new ComponentName(
                "com.oppo.launcher", "com.oppo.launcher.Launcher");

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The launcher package's data is cleared before it is made the preferred home.
        am.clearApplicationUserData("com.oppo.launcher", null);
        Log.d(TAG, " clearApplicationUserData! ");
        packageManager.addPreferredActivity(filter, bestMatch, set,
                mLauncherClassname);

        for (int i = 0; i < set.length; i++) {
            Log.d(TAG, "the array set[" + i + "] is " + set[i]);
        }
        Log.d(TAG, " bestMatch is " + bestMatch);

        startActivity(new Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
