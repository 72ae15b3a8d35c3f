// Stand-in for the ad service's banner sizes: g is the standard 320 x 50 dp banner.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize g = new AdSize(320, 50);

	final int widthDp, heightDp;

	AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
