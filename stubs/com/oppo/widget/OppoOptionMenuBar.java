/*
 * Stand-in for the phone vendor's framework widget com.oppo.widget.OppoOptionMenuBar, which no
 * registry serves: a row of buttons for the first items of a menu resource, each titled as its
 * item; a click hands the item to the listener.
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class OppoOptionMenuBar extends LinearLayout {

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(OppoMenuItem item);
    }

    private OnOptionsItemSelectedListener mListener;

    public OppoOptionMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItems(int menuRes, int count) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        removeAllViews();
        for (int i = 0; i < Math.min(count, menu.size()); i++) {
            MenuItem menuItem = menu.getItem(i);
            final OppoMenuItem item = new OppoMenuItem(menuItem.getItemId());
            Button button = new Button(getContext());
            button.setId(item.getItemId());
            button.setText(menuItem.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionsItemSelected(item);
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnOptionsItemSelectedListener(OnOptionsItemSelectedListener listener) {
        mListener = listener;
    }
}
