/*
 * Initializes the Mobile Ads SDK once as the application process starts.
 */
package com.solterix;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
	  @Override
	    public void onCreate() {
	        super.onCreate();

	        // Initialize the Mobile Ads SDK.
	        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
	    }
}
