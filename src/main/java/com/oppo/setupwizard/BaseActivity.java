package com.oppo.setupwizard;

import android.app.Activity;

/*
 * The base of the setup wizard's activities
 */
public class BaseActivity extends Activity {
}
