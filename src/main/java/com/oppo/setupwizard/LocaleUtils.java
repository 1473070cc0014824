/*
 * Collects every locale the platform's LocalePicker finds in the system assets, rewraps each as
 * this class's LocaleInfo, and returns them in an ArrayAdapter for a list or wheel.
 */
package com.oppo.setupwizard;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.internal.app.LocalePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * The languages that the system's assets hold, each named in itself
 */
public class LocaleUtils {

    public static class LocaleInfo extends LocalePicker.LocaleInfo {
        public LocaleInfo(String label, Locale locale) {
            super(label, locale);
        }
    }

    public static ArrayAdapter<LocaleInfo> constructAdapter(Context context, int layoutId, int fieldId) {
        List<LocaleInfo> localeInfos = new ArrayList<LocaleInfo>();
        for (LocalePicker.LocaleInfo info : LocalePicker.getAllAssetLocales(context, false)) {
            localeInfos.add(new LocaleInfo(info.getLabel(), info.getLocale()));
        }
        // ArrayAdapter writes each item's toString() into the TextView with id fieldId inside each
        // row inflated from layoutId.
        return new ArrayAdapter<LocaleInfo>(context, layoutId, fieldId, localeInfos);
    }
}
