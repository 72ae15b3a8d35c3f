/*
 * Replaces Robolectric's Toast.makeText so that a text toast carries the platform's text view,
 * letting MainTest read the toast's TextView and its text size.
 */
package com.solterix;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Host set-up: a text toast carries the platform's own text view, as on a device for targets below 30. */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// MainTest reads child 0 of this view.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
