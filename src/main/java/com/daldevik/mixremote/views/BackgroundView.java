/*
 * Stacks three fixed-size background images top to bottom in a vertical LinearLayout. Each is 1024
 * wide, with heights of 104, 608 and 36, for 748 in total. These sizes are raw layout values and
 * are not scaled here.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldevik.mixremote.R;

public class BackgroundView extends LinearLayout {

    public BackgroundView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.addBackgroundImage(R.drawable.top, 1024, 104);
        this.addBackgroundImage(R.drawable.center, 1024, 608);
        this.addBackgroundImage(R.drawable.bottom, 1024, 36);
    }

    private void addBackgroundImage(int backgroundResourceId, int width, int height) {
        ImageView view = new ImageView(this.getContext());
        view.setBackgroundResource(backgroundResourceId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        view.setLayoutParams(params);
        this.addView(view);
    }
}
