/*
 * Draws a filled circle, sized to the smaller measured side and centered in the view, with one
 * text string centered inside it. Colors, text size and text are read from XML attributes at
 * construction and copied into two Paint objects. Each setter changes a field, pushes it into the
 * matching paint and requests a redraw. onDraw recomputes the circle bounds on every pass.
 */
package de.obretix.unidos.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import de.obretix.unidos.R;

public class RoundedLetterView extends View {

			public String titleText;
			public int textColor;
			public int backgroundColor;
			public float titleSize;
			public TextPaint textPaint;
			public Paint circlePaint;
			/**
			 * Field initializers run before the constructor body, so readAttributes can already
			 * hand this to textPaint.
			 */
			public Typeface textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
			public int diameter;
			public RectF bounds;

			public RoundedLetterView(Context context, AttributeSet attrs) {
				super(context, attrs);
				textColor = Color.WHITE;
				backgroundColor = Color.CYAN;
				titleText = "A";
				titleSize = 25;
				readAttributes(attrs, 0);
			}

			public final void readAttributes(AttributeSet attrs, int defStyle) {
				// Attributes are read by position in the styleable array: 0 is the background
				// color, 1 the text color, 2 the text size and 3 the text. If the text is missing,
				// the constructor's "A" is kept.
				final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedLetterView, defStyle, 0);
				if (a.hasValue(3)) {
					titleText = a.getString(3);
				}

				textColor = a.getColor(1, Color.WHITE);

				backgroundColor = a.getColor(0, Color.CYAN);

				titleSize = a.getDimension(2, 25);

				a.recycle();

				textPaint = new TextPaint();
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTypeface(textTypeface);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setLinearText(true);
				textPaint.setColor(textColor);
				textPaint.setTextSize(titleSize);

				circlePaint = new Paint();
				circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(backgroundColor);

				bounds = new RectF();

			}

			/**
			 * Requests 96 px on each axis and lets resolveSize apply EXACTLY and AT_MOST specs;
			 * the diameter is the smaller result, e.g. 200 by 120 gives 120.
			 */
			@Override
			public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				int defaultSize = 96;
				int minWidth = View.resolveSize(defaultSize, widthMeasureSpec);
				int minHeight = View.resolveSize(defaultSize, heightMeasureSpec);

				diameter = Math.min(minWidth, minHeight);
				setMeasuredDimension(minWidth, minHeight);
			}

			public final void applyBackgroundColor(){
				circlePaint.setColor(backgroundColor);
				invalidate();
			}

			public final void applyTextStyle(){
				textPaint.setTypeface(textTypeface);
				textPaint.setTextSize(titleSize);
				invalidate();
			}

			@Override
			public void onDraw(Canvas canvas) {
				bounds.set(0, 0, diameter, diameter);
				// Centers the square in the view, e.g. width 200 and diameter 120 shift it 40 px
				// right.
				bounds.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);
				int centerX = (int) bounds.centerX();
				// ascent is negative, so subtracting half of descent plus ascent moves the
				// baseline below the center to center the glyphs; e.g. ascent -20 and descent 5
				// put it 7.5 px lower, truncated to int.
				int baseline = (int) (bounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2));
				canvas.drawOval(this.bounds, circlePaint);
				canvas.drawText(titleText, centerX, baseline, textPaint);

			}

            public String getTitleText() {
				return titleText;
			}

			public int getBackgroundColor() {
				return backgroundColor;
			}

			public float getTitleSize() {
				return titleSize;
			}

			@Override
			public void setBackgroundColor(int backgroundColor) {
				this.backgroundColor = backgroundColor;
				applyBackgroundColor();
			}

			public void setTitleSize(float titleSize) {
				this.titleSize = titleSize;
				applyTextStyle();
			}

			public void setTextTypeface(Typeface textTypeface) {
				this.textTypeface = textTypeface;
				applyTextStyle();
			}

			/**
			 * Only redraws, since the measured size does not depend on the text.
			 */
			public void setTitleText(String titleText) {
				this.titleText = titleText;
				invalidate();
			}
		}
