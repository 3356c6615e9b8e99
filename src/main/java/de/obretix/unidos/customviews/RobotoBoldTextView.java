/*
 * Text view that, when inflated outside the layout editor's edit mode, sets its typeface from
 * TypefaceCache under the key "Roboto-Bold".
 */
package de.obretix.unidos.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.TypefaceCache;

public class RobotoBoldTextView extends TextView {

	public RobotoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			setTypeface(loadTypeface(context));
		}
	}

	public final Typeface loadTypeface(Context context) {
		return TypefaceCache.getTypeface(context, "Roboto-Bold");
	}
}
