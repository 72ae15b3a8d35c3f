// Stand-in for the ad service's banner view, with no network: once loaded it shows a plain "Ad" box
// of its ad size; c() destroys it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class e_2 extends TextView {
	public e_2(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.widthDp * density));
		setMinimumHeight((int) (size.heightDp * density));
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 224, 130));
		setTextColor(Color.BLACK);
		setText("Ad");
	}

	/** Destroys the banner: it shows nothing more. */
	public void c() {
		setText(null);
		setBackground(null);
	}
}
