// Stand-in for the image loader's cache strategy (shrunk name): this loader keeps no cache.
package com.a.a.d.b;

public enum b_2 {
	NONE
}
