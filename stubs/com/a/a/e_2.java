// Stand-in for the image loader (shrunk names; the real library is served only under its own names):
// a(Context) starts a request; a(Integer) names the drawable, a(int) the placeholder, b(int) the
// error drawable, a(b_2) the cache strategy, and a(ImageView) loads it through the platform.
package com.a.a;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.a.a.d.b.b_2;

public class e_2 {
	private final Context context;
	private Integer model;
	private int placeholder, error;

	private e_2(Context context) {
		this.context = context;
	}

	public static e_2 a(Context context) {
		return new e_2(context);
	}

	public e_2 a(Integer resourceId) {
		model = resourceId;
		return this;
	}

	public e_2 a(int placeholderId) {
		placeholder = placeholderId;
		return this;
	}

	public e_2 b(int errorId) {
		error = errorId;
		return this;
	}

	public e_2 a(b_2 cacheStrategy) {
		return this;
	}

	/** Shows the placeholder, then the drawable, or the error drawable where that can't be had. */
	public void a(ImageView view) {
		if (placeholder != 0)
			view.setImageResource(placeholder);
		try {
			view.setImageDrawable(context.getDrawable(model));
		} catch (Resources.NotFoundException e) {
			if (error != 0)
				view.setImageResource(error);
		}
	}
}
