/*
 * A text view that takes its line height from its text appearance when the theme allows it and the
 * view's own attributes set none. The constructor wraps the context in a Material theme overlay,
 * then applyLineHeightFromAttributes checks the theme flag, stops if the view's attributes already
 * give a line height, and otherwise applies the one from the referenced text appearance.
 * setTextAppearance repeats the appearance step for appearances set later.
 */
package textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class LineHeightTextView extends AppCompatTextView {

  public LineHeightTextView(Context context, AttributeSet attrs) {
    // With no style attribute given, the platform textViewStyle is the default.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(
        MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0),
        attrs,
        defStyleAttr);

    applyLineHeightFromAttributes(attrs, defStyleAttr, 0);
  }

  public static boolean isLineHeightEnabled(Context context) {
    // Resolves to true when the theme does not define the attribute.
    return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
  }

  public static int getTextAppearanceResourceId(
      Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView,
        defStyleAttr, defStyleRes);

    // -1 is the "no text appearance" marker that applyLineHeightFromAttributes tests.
    int textAppearanceResId = ta.getResourceId(
        R.styleable.MaterialTextView_android_textAppearance,
        -1);

    ta.recycle();

    return textAppearanceResId;
  }

  public static int getFirstValidLineHeight(Context context, TypedArray ta, int... lineHeightAttributes) {

    int result = -1;

    // Attributes are tried in order, and scanning stops at the first non-negative size. For
    // example, with android:lineHeight absent and lineHeight set to 20dp, the first lookup gives
    // -1 and the second gives 20dp in pixels.
    for (int index = 0; index < lineHeightAttributes.length && result < 0; ++index) {
      int attribute = lineHeightAttributes[index];
      result = MaterialResources.getDimensionPixelSize(context, ta, attribute, -1);
    }

    return result;
  }

  public static boolean hasLineHeightAttribute(
      Context context,
      Resources.Theme theme,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {

    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView,
        defStyleAttr, defStyleRes);

    int lineHeight = getFirstValidLineHeight(context, ta,
        R.styleable.MaterialTextView_android_lineHeight,
        R.styleable.MaterialTextView_lineHeight);

    ta.recycle();

    // -1 means none of the attributes held a line height.
    return lineHeight != -1;
  }

  public final void applyTextAppearanceLineHeight(Resources.Theme theme, int textAppearanceResId) {

    TypedArray ta = theme.obtainStyledAttributes(
        textAppearanceResId,
        R.styleable.MaterialTextAppearance);

    int lineHeight = getFirstValidLineHeight(getContext(), ta,
        R.styleable.MaterialTextAppearance_android_lineHeight,
        R.styleable.MaterialTextAppearance_lineHeight);

    ta.recycle();

    // A negative value means the appearance sets no line height, so the current one is kept.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    super.setTextAppearance(context, resId);

    if (isLineHeightEnabled(context)) {
      Resources.Theme theme = context.getTheme();
      applyTextAppearanceLineHeight(theme, resId);
    }
  }

  public final void applyLineHeightFromAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    Context context = getContext();

    if (!isLineHeightEnabled(context)) {
      return;
    }

    Resources.Theme theme = context.getTheme();

    // A line height set on the view itself or its style takes precedence over the text
    // appearance's value.
    if (hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
      return;
    }

    int textAppearanceResId = getTextAppearanceResourceId(theme, attrs, defStyleAttr, defStyleRes);

    if (textAppearanceResId != -1) {
      applyTextAppearanceLineHeight(theme, textAppearanceResId);
    }
  }
}
