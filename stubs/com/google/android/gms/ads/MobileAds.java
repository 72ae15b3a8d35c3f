// Stand-in for the ad service's entry point (the real SDK is not served here): a plain
// start with no network; it keeps the app id it was started with.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * This field is not in the real SDK; tests read it to check the id passed.
	 */
	public static String appId;

	public static void initialize(Context context, String id) {
		appId = id;
	}
}
