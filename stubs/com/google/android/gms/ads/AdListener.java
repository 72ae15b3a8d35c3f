// Stand-in for the ad service's listener: a() is told when an ad has loaded, b() when it was closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}
}
