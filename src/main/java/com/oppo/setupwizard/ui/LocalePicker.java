/*
 * Widens NumberPicker's value-change callback so that listeners receive this LocalePicker itself
 * rather than a plain NumberPicker.
 */
package com.oppo.setupwizard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/*
 * The language wheel: a NumberPicker that hands its value changes to its own listener type
 */
public class LocalePicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(LocalePicker picker, int oldVal, int newVal);
    }

    public LocalePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces any earlier listener, because it goes through NumberPicker's single
     * listener slot; the old and new indices pass through unchanged.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(LocalePicker.this, oldVal, newVal);
            }
        });
    }
}
