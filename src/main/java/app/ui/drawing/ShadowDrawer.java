package app.ui.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/**
 * Draws gradient shadows for straight edges and oval corners.
 */
public class ShadowDrawer {

	public final Path arcPath = new Path();
	public final Paint clipPaint = new Paint();

	/**
	 * Shared by every instance; drawCorner overwrites entries 1 and 2 before each radial gradient
	 * is built.
	 */
	public static final float[] radialStops = new float[] { 0f, 0f, .5f, 1f };
	public static final float[] linearStops = new float[] { 0f, .5f, 1f };

	public final Paint shadowPaint = new Paint();

	public int colorDark, colorMid, colorLight;

	public final Paint radialPaint;
	public final Paint linearPaint;

	/**
	 * Static and refilled on each call before the gradient is created, so every instance writes
	 * into the same arrays.
	 */
	public static final int[] radialColors = new int[4];
	public static final int[] linearColors = new int[3];

	public ShadowDrawer() {
		this(Color.BLACK);
	}

	/**
	 * @param shadowColor The color of the shadow at full strength.
	 */
	public ShadowDrawer(int shadowColor) {
		clipPaint.setColor(Color.TRANSPARENT);
		// Only touches shadowPaint, which the field initializer has already created, so this call
		// is safe before radialPaint exists.
		setShadowColor(shadowColor);
		
		// Dither reduces banding in the faint gradients; linearPaint copies both the flag and the
		// FILL style.
		radialPaint = new Paint(Paint.DITHER_FLAG);
		radialPaint.setStyle(Paint.Style.FILL);

		linearPaint = new Paint(radialPaint);
	}

	/**
	 * Draws a radial shadow for the sector of the given oval.
	 */
	public void drawCorner(Canvas canvas, Matrix transform, RectF oval,
			int shadowSize, float startAngle, float sweepAngle) {
		// For a negative sweep the gradient runs the other way and the
		// sector itself is not clipped out.
		final boolean drawInverseClip = sweepAngle < 0;
		final Path drawArc = arcPath;
		if (drawInverseClip) {
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = colorLight;
			radialColors[2] = colorMid;
			radialColors[3] = colorDark;
		} else {
			// Clip the arc from the oval
			drawArc.rewind();
			// Starting at the centre makes close() form a pie slice. It is built before the oval
			// is grown, so it covers only the original sector.
			drawArc.moveTo(oval.centerX(), oval.centerY());
			drawArc.arcTo(oval, startAngle, sweepAngle);
			drawArc.close();

			// Grow the oval by the shadow size so that the gradient starts
			// at its original edge.
			oval.inset(-shadowSize, -shadowSize);

			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = colorDark;
			radialColors[2] = colorMid;
			radialColors[3] = colorLight;
		}

		final float radius = oval.width() / 2;

		// For a positive sweep the caller's oval has already been grown by this point. Returning
		// here happens before save(), so nothing needs restoring.
		if (radius <= 0) {
			return;
		}

		// The second stop lies at the inner edge of the shadow, the third
		// halfway between it and the outer edge.
		final float pos = 1.f - (shadowSize / radius);
		// Example: oval width 20 and shadowSize 4. The grown width is 28, so radius is 14, this
		// stop is 1 - 4/14 ≈ 0.714 and the next is ≈ 0.857.
		radialStops[1] = pos;
		radialStops[2] = pos + (1f - pos) / 2f;

		final RadialGradient gradient = new RadialGradient(oval.centerX(),
				oval.centerY(), radius, radialColors, radialStops,
				Shader.TileMode.CLAMP);

		radialPaint.setShader(gradient);

		canvas.save();

		// The transform is applied first, so the following scale acts in the oval's own
		// coordinates.
		canvas.concat(transform);
		// Scale so that the circular gradient becomes an oval.
		canvas.scale(1, oval.height() / oval.width());

		if (!drawInverseClip) {
			// Excluding the original sector leaves only the ring outside it for the gradient fill.
			canvas.clipPath(drawArc, Region.Op.DIFFERENCE);
			canvas.drawPath(drawArc, clipPaint);
		}

		canvas.drawArc(oval, startAngle, sweepAngle, true, radialPaint);
		canvas.restore();
	}

	/**
	 * Draws a linear shadow above the given rect, growing it upward by the
	 * shadow size.
	 */
	public void drawEdge(Canvas canvas, Matrix transform, RectF rect,
			int shadowSize) {
		// Grows the height and then moves the rect up, so the bottom stays put and the top rises.
		// Example: top 10, bottom 50, size 4 gives top 6, bottom 50. The caller's rect is changed.
		rect.bottom += shadowSize;
		rect.offset(0, -shadowSize);

		// The gradient runs light at the top to dark at the bottom, so the shadow fades away from
		// the edge.
		linearColors[0] = colorLight;
		linearColors[1] = colorMid;
		linearColors[2] = colorDark;

		final LinearGradient gradient = new LinearGradient(rect.left,
				rect.top, rect.left, rect.bottom, linearColors, linearStops,
				Shader.TileMode.CLAMP);

		linearPaint.setShader(gradient);

		canvas.save();
		canvas.concat(transform);
		canvas.drawRect(rect, linearPaint);
		canvas.restore();
	}

	public Paint getShadowPaint() {
		return shadowPaint;
	}

	public void setShadowColor(int shadowColor) {
		// The different alphas to use as stops
		colorDark = ColorUtils.setAlphaComponent(shadowColor, 68);
		colorMid = ColorUtils.setAlphaComponent(shadowColor, 20);
		colorLight = ColorUtils.setAlphaComponent(shadowColor, 0);

		shadowPaint.setColor(colorDark);
	}

}
