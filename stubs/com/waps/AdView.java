// Stand-in for the offer-wall SDK's banner (no registry serves it): a plain placeholder, no ads.
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {

    private final Context context;
    private final LinearLayout layout;

    public AdView(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    /** Puts one placeholder view in the layout; the refresh interval is not used. */
    public void DisplayAd(int refreshSeconds) {
        TextView placeholder = new TextView(context);
        placeholder.setText("广告位");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        layout.addView(placeholder);
    }
}
