// Stand-in for the ad service's banner sizes: SMART_BANNER spans the screen's width, 50 dp tall here.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * The height is fixed at 50 dp here; the real smart banner picks 32, 50 or 90 dp by screen
	 * height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	/** A width of -1 is the screen's full width. */
	final int widthDp, heightDp;

	AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
