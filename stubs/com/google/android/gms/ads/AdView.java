// Stand-in for the ad service's banner view, with no network: once loaded it shows a plain "Ad" box
// of its ad size; destroy() leaves it empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Ignores the id; the real banner keeps it and requires it, with a size, before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		setMinimumWidth(size.widthDp < 0 ? metrics.widthPixels : (int) (size.widthDp * metrics.density));
		setMinimumHeight((int) (size.heightDp * metrics.density));
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 224, 130));
		setTextColor(Color.BLACK);
		setText("Ad");
	}

	public void destroy() {
		setText(null);
		setBackground(null);
	}
}
