/*
 * Helpers for transitions. createGhostView snapshots a view into an ImageView placed at the view's
 * position in scene-root coordinates. drawViewToBitmap renders that snapshot, borrowing the scene
 * root's overlay when the view is detached. mergeAnimators combines two optional animators. The
 * static flags set at class load choose the drawing path.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils {

    public static final boolean overlaySupported;

    public static final boolean debugEnabled = true;

    public static final boolean usePicture;

    public static View createGhostView(ViewGroup sceneRoot, View view, View parent) {
        // Starts from the parent's scroll offset, then maps view coordinates to window coordinates
        // and back into the scene root's, so the matrix takes view space to scene-root space.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-parent.getScrollX(), -parent.getScrollY());
        view.transformMatrixToGlobal(matrix);
        sceneRoot.transformMatrixToLocal(matrix);

        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(rect);
        int left = Math.round(rect.left);
        int top = Math.round(rect.top);
        int right = Math.round(rect.right);
        int bottom = Math.round(rect.bottom);

        ImageView ghostView = new ImageView(view.getContext());
        ghostView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = drawViewToBitmap(view, matrix, rect, sceneRoot);
        if (bitmap != null) {
            ghostView.setImageBitmap(bitmap);
        }
        // Measures and lays out the ghost exactly at the rounded mapped bounds, so it covers the
        // same area as the original view within the scene root.
        ghostView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        ghostView.layout(left, top, right, bottom);

        return ghostView;
    }

    public static Bitmap drawViewToBitmap(View view, Matrix matrix,
                                          RectF bounds, ViewGroup sceneRoot) {
        boolean viewIsDetached = false;
        boolean sceneRootAttached = false;
        if (overlaySupported) {
            viewIsDetached = !view.isAttachedToWindow();
            sceneRootAttached = sceneRoot != null && sceneRoot.isAttachedToWindow();
        }
        ViewGroup parent = null;
        int indexInParent = 0;
        if (debugEnabled && viewIsDetached) {
            // A detached view can only be drawn through an attached scene root; without one, no
            // bitmap is made.
            if (!sceneRootAttached) {
                return null;
            }
            // Adding a view to the overlay takes it out of its parent, so the parent and index are
            // saved for putting it back after drawing.
            parent = (ViewGroup) view.getParent();
            indexInParent = parent.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }

        Bitmap bitmap = null;
        int widthInt = Math.round(bounds.width());
        int heightInt = Math.round(bounds.height());
        if (widthInt > 0 && heightInt > 0) {
            // Caps the bitmap near 1048576 pixels. For example, 2048 by 1024 gives scale 0.5 and a
            // 1024 by 512 bitmap, because the area ratio is applied to each side.
            float scale = Math.min(1, 1048576f / (widthInt * heightInt));
            widthInt = Math.round(widthInt * scale);
            heightInt = Math.round(heightInt * scale);

            // This changes the caller's matrix: after the translate and scale, the top-left corner
            // of the bounds lands at the bitmap origin.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            if (usePicture) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(widthInt, heightInt);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                // Records the drawing into a Picture and turns it into a bitmap in one call, using
                // Bitmap.createBitmap(Picture), which exists from API 28.
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(widthInt, heightInt, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        if (debugEnabled && viewIsDetached) {
            sceneRoot.getOverlay().remove(view);
            // Restores the view at its original index, so sibling order is unchanged.
            parent.addView(view, indexInParent);
        }

        return bitmap;
    }

    /*Returns the non-null animator when the other is null; otherwise an
    * <code>AnimatorSet</code> that plays both together.*/

    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            // Also covers both being null, in which case null is returned.
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

    static {
        overlaySupported = true;
        usePicture = Build.VERSION.SDK_INT >= 28;
    }
}
