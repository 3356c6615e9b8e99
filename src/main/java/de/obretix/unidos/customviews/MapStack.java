/*
 * Stacks image layers as overlapping cards that the user drags left to uncover the layer below,
 * and reports long presses in bitmap pixel coordinates. addLayer decodes a resource, wraps it in a
 * RelativeLayout with stepped margins, and records it in parallel lists indexed by insertion
 * order. Each layer's LayerTouchListener shifts margins while a drag is in progress. On release it
 * starts a slide-out or slide-back TranslateAnimation, whose listener sets the final margins and
 * updates topIndex. On each press a Timer posts through handler, so OnMapTapListeners run on the
 * handler's thread. Layers must be added before touches, addButton or animateToLayer use them.
 */
package de.obretix.unidos.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import de.obretix.unidos.R;
import map.overlay.OnMapTapListener;

public class MapStack extends RelativeLayout {

	public final Context context;
	/**
	 * layers, imageViews, rightMargins, leftMargins, bitmaps and resourceIds are parallel lists
	 * with one index per layer; index 0 is the bottom layer and the last index is drawn on top.
	 */
	public final List<RelativeLayout> layers = new ArrayList<>();
	public final List<ImageView> imageViews = new ArrayList<>();
	public final List<Integer> rightMargins = new ArrayList<>();
	public final List<Integer> leftMargins = new ArrayList<>();
	/**
	 * Left margin in dp for the next added layer; it drops by 8 on each addLayer call, giving 24,
	 * 16, 8, 0, -8 for successive layers.
	 */
	public int currentMargin = 24;
	public final List<Bitmap> bitmaps = new ArrayList<>();
	public final List<Integer> resourceIds = new ArrayList<>();
	/**
	 * Number of layers slid off from the top; the visible top layer is layers.get(layers.size() -
	 * topIndex - 1) and the last one slid away is layers.get(layers.size() - topIndex).
	 */
	public int topIndex = 0;
	public final List<OnMapTapListener> longPressListeners = new ArrayList<>();
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs this view, and long-press messages posted from the Timer thread are handled
	 * there.
	 */
	public final Handler handler = new MessageHandler();

	public Button actionButton = null;

	public int lineColor = Color.CYAN;

	public final Map<Integer, ImageView> imageViewMap = new HashMap<>();
	public final Map<Integer, View> viewMap = new HashMap<>();
	public final Map<Integer, Integer> integerMap = new HashMap<>();

	public MapStack(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnTouchListener(new SwipeTouchListener());
	}

	/**
	 * Returns 0 before any layer exists, otherwise the first image view's laid-out size, which is
	 * also 0 until layout has run.
	 */
	public int getDefaultImageViewHeight() {
		if (imageViews.size() == 0) return 0;
		return imageViews.get(0).getHeight();
	}

	public int getDefaultImageViewWidth() {
		if (imageViews.size() == 0) return 0;
		return imageViews.get(0).getWidth();
	}

	/**
	 * Intrinsic size of the first layer's resource; throws if no layer has been added.
	 */
	public int getDrawableHeight() {
		return getResources().getDrawable(resourceIds.get(0)).getIntrinsicHeight();
	}

	public int getDrawableWidth() {
		return getResources().getDrawable(resourceIds.get(0)).getIntrinsicWidth();
	}

	/**
	 * Finishes a slide-out: when the animation ends the layer is parked off-screen through its
	 * margins, counted as uncovered, and the layer below gets a fresh LayerTouchListener; the
	 * index must be at least 1 because i - 1 is used.
	 */
	public class RevealAnimationListener implements Animation.AnimationListener {
		public final View v;
		public final int i;

		public RevealAnimationListener(int index) {
			i = index;
			v = layers.get(i);
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) v.getLayoutParams();
			// Once the translation ends the view returns to its layout position, so these margins
			// are what keep it out of view to the left.
			prm.leftMargin = -v.getWidth();
			prm.rightMargin = getResources().getDisplayMetrics().widthPixels;
			v.setLayoutParams(prm);
			v.invalidate();
			// Layer i uncovered means layers i through size - 1 are off, so topIndex becomes size
			// - i; e.g. 4 layers and i = 2 give 2.
			topIndex = layers.size() - i;
			layers.get(i - 1).setOnTouchListener(new LayerTouchListener(i - 1));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Finishes a slide-back by restoring the margins recorded in addLayer and marking the layer as
	 * the visible top again.
	 */
	public class ResetAnimationListener implements Animation.AnimationListener {
		public final int i;

		public ResetAnimationListener(int index) {
			i = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			View v = layers.get(i);
			v.clearAnimation();
			RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) v.getLayoutParams();
			prm.leftMargin = leftMargins.get(i);
			prm.rightMargin = rightMargins.get(i);
			// With layer i on top, the size - i - 1 layers above it stay off; e.g. 4 layers and i
			// = 2 give 1.
			topIndex = layers.size() - i - 1;
			v.setLayoutParams(prm);
			v.invalidate();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Each new layer starts 8 dp further left and stops 8 dp further from the right edge than the
	 * previous one, so lower layers show along the right side.
	 */
	public void addLayer(int bitmapId) {
		// Replaces the container's swipe listener, which drops any recorded press position.
		setOnTouchListener(new SwipeTouchListener());
		resourceIds.add(bitmapId);
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId, bitmapOptions);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The first layer's right margin is 10 dp; each later one adds 8 dp in pixels to the
		// previous value, e.g. at density 2 this gives 20, 36, 52 px.
		int rightMargin = rightMargins.size() > 0 ? rightMargins.get(rightMargins.size() - 1) + dpToPx(8) : dpToPx(10);
		p.setMargins(dpToPx(currentMargin), dpToPx(10), rightMargin, dpToPx(10));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(p);
		layout.setBackgroundResource(R.drawable.blank_layer);
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
		bitmaps.add(bitmap);
		layers.add(layout);
		imageViews.add(imageView);
		rightMargins.add(rightMargin);
		leftMargins.add(p.leftMargin);
		// The listener reads the layer's margins from layers when it is constructed, so the layer
		// must already be in the list; the index it gets is its list position.
		layout.setOnTouchListener(new LayerTouchListener(layers.size() - 1));
		currentMargin -= 8;
		addView(layout);
		layout.addView(imageView);
	}

	public void addLongPressListener(OnMapTapListener listener) {
		longPressListeners.add(listener);
	}

	/**
	 * Decodes every resource again with default options, unlike the RGB_565 used by addLayer, and
	 * puts the result into both the image view and bitmaps.
	 */
	public void reloadBitmaps() {
		for (int i = 0; i < imageViews.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceIds.get(i));
			imageViews.get(i).setImageBitmap(bitmap);
			bitmaps.set(i, bitmap);
		}
	}

	/**
	 * Truncates toward zero, e.g. 10 dp at density 2.625 gives 26 px.
	 */
	public final int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) ((float) dp * density);
	}

	/**
	 * Only one action button exists at a time: any earlier one is first removed from its layer.
	 * layer counts from the top, so 0 places the button on layers.get(size - 1). Margins and
	 * padding are raw pixels. With animateToLayer set, the stack then uncovers down to that layer.
	 */
	public void addButton(String text, int leftMargin, int topMargin, int layer, boolean disableClick,
						  OnClickListener listener, boolean animateToLayer) {
		if (actionButton != null) {
			RelativeLayout parent = (RelativeLayout) actionButton.getParent();
			if (parent != null) {
				parent.removeView(actionButton);
			}
		}
		actionButton = new Button(context);
		if(!disableClick) {
			actionButton.setOnClickListener(listener);
		}
		actionButton.setText(text);
		actionButton.setBackgroundResource(R.drawable.button_back);
		actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		actionButton.setPadding(10, 5, 10, 5);
		lp.setMargins(leftMargin, topMargin, 0, 0);
		actionButton.setLayoutParams(lp);
		layers.get(layers.size() - layer - 1).addView(actionButton);
		if (animateToLayer) animateToLayer(layer);
	}

	/**
	 * Screen x of the view's right edge, which is the distance needed to push the view fully past
	 * the left side.
	 */
	public final int getRightEdge(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location[0] + v.getWidth();
	}

	/**
	 * Moves the layer right by how far its current right margin exceeds the one recorded in
	 * addLayer, at 2 px per ms; e.g. 1080 against 28 px gives a 1052 px move over 526 ms.
	 */
	public final TranslateAnimation slideBackAnimation(int layer) {
		int xSlide = ((RelativeLayout.LayoutParams) layers.get(layer).getLayoutParams()).rightMargin - rightMargins.get(layer);
		TranslateAnimation anim = new TranslateAnimation(0.0F, xSlide, 0.0F, 0.0F);
		anim.setDuration(xSlide / 2);
		anim.setAnimationListener(new ResetAnimationListener(layer));
		return anim;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	/**
	 * Same as slideBackAnimation, but starts after offset ms.
	 */
	public final TranslateAnimation slideBackDelayed(int layer, int offset) {
		int xSlide = ((RelativeLayout.LayoutParams) layers.get(layer).getLayoutParams()).rightMargin - rightMargins.get(layer);
		TranslateAnimation anim = new TranslateAnimation(0.0F, xSlide, 0.0F, 0.0F);
		anim.setDuration(xSlide / 2);
		anim.setAnimationListener(new ResetAnimationListener(layer));
		anim.setStartOffset(offset);
		return anim;
	}

	/**
	 * Moves the layer left until its right edge reaches screen x 0, at 2 px per ms; e.g. a right
	 * edge at 1000 px takes 500 ms.
	 */
	public final TranslateAnimation slideOutAnimation(int layer) {
		int absoluteRightEdge = getRightEdge(layers.get(layer));
		TranslateAnimation anim = new TranslateAnimation(0.0F, -absoluteRightEdge, 0.0F, 0.0F);
		anim.setDuration(absoluteRightEdge / 2);
		anim.setAnimationListener(new RevealAnimationListener(layer));
		return anim;
	}

	/**
	 * Same as slideOutAnimation, but starts after offset ms.
	 */
	public final TranslateAnimation slideOutDelayed(int layer, int offset) {
		int absoluteRightEdge = getRightEdge(layers.get(layer));
		TranslateAnimation anim = new TranslateAnimation(0.0F, -absoluteRightEdge, 0.0F, 0.0F);
		anim.setDuration(absoluteRightEdge / 2);
		anim.setAnimationListener(new RevealAnimationListener(layer));
		anim.setStartOffset(offset);
		return anim;
	}

	/**
	 * Frees every decoded bitmap; a recycled bitmap can no longer be drawn, so reloadBitmaps has
	 * to run before the layers are shown again.
	 */
	public void recycleBitmaps() {
		for (Bitmap bitmap : bitmaps) {
			bitmap.recycle();
		}
	}

	/**
	 * Moves toward a state where layer layers are slid off the top, with layer clamped to
	 * 0..size-1, which keeps every slide-out index at 1 or more. Each layer starts 200 ms after
	 * the previous one, and topIndex changes only as each animation ends. E.g. 4 layers, topIndex
	 * 0, layer 2: index 3 slides out at 0 ms and index 2 at 200 ms, ending with topIndex 2.
	 */
	public void animateToLayer(int layer) {
		if (layer > layers.size() - 1) {
			layer = layers.size() - 1;
		}
		if (layer < 0) {
			layer = 0;
		}
		int delay = 0;
		if (layer > topIndex) {
			for (int i = topIndex + 1; i <= layer; i++) {
				layers.get(layers.size() - i).startAnimation(slideOutDelayed(layers.size() - i, delay));
				delay += 200;
			}
		} else {
			// Brings layers back starting with the last one slid away, e.g. 4 layers going from
			// topIndex 2 to layer 0 return index 2 first, then index 3.
			for (int i = topIndex; i > layer; i--) {
				layers.get(layers.size() - i).startAnimation(slideBackDelayed(layers.size() - i, delay));
				delay += 200;
			}
		}
	}

	/**
	 * Attached to the container itself; it returns true for every event, so the whole gesture
	 * stays with it.
	 */
	public class SwipeTouchListener implements OnTouchListener {

		public int downX;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = (int) motionEvent.getRawX();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// A drag is forwarded to the last slid-away layer's own listener only if it
					// began within 30 dp of the left edge and some layer is off-screen.
					if (downX <= dpToPx(30) && topIndex > 0) {
						layers.get(layers.size() - topIndex).dispatchTouchEvent(motionEvent);
					}
					// a move only forwards the drag; the release slides the top layer back
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Removes the touch listener of the layer showing beneath and animates the
					// last slid-away layer back over it.
					if (topIndex > 0) {
						layers.get(layers.size() - topIndex - 1).setOnTouchListener(null);
						layers.get(layers.size() - topIndex).startAnimation(slideBackAnimation(layers.size() - topIndex));
					}
					break;
				}
			}
			return true;

		}
	}

	/**
	 * Drags one layer by shifting its margins and decides on release whether the layer slides out
	 * or back. Each press starts a 750 ms long-press timer. baseRightMargin, taken at
	 * construction, is the right-hand limit the drag may not cross.
	 */
	public class LayerTouchListener implements OnTouchListener {
		public final int layerIndex;
		public int startLeftMargin;
		public int startRightMargin;
		public int downX;
		public int downY;
		public int upX;
		public int baseRightMargin;
		public Timer longPressTimer;
		public TimerTask longPressTask;

		public LayerTouchListener(int index) {
			layerIndex = index;
			baseRightMargin = ((RelativeLayout.LayoutParams) layers.get(index).getLayoutParams()).rightMargin;
		}

		public void slideBack(int layer) {
			layers.get(layer).startAnimation(slideBackAnimation(layer));
		}

		/**
		 * The bottom layer can never leave, so a swipe on it springs back instead.
		 */
		public void animateSwipe(int layer) {
			RelativeLayout view = layers.get(layer);
			if (view != layers.get(0)) {
				view.startAnimation(slideOutAnimation(layer));

			} else {
				view.startAnimation(slideBackAnimation(layer));
			}
			downX = startLeftMargin = startRightMargin = 0;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			int rawX = (int) motionEvent.getRawX();
			int rawY = (int) motionEvent.getRawY();

			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = (int) motionEvent.getRawX();
					downY = (int) motionEvent.getRawY();
					// Converts view pixels to bitmap pixels using layer 0 for every layer; e.g. a
					// 2000 px bitmap in a 1000 px view maps touch x 300 to 600.
					float scaleFactorX = (float) bitmaps.get(0).getWidth() / imageViews.get(0).getWidth();
					float scaleFactorY = (float) bitmaps.get(0).getHeight() / imageViews.get(0).getHeight();
					RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) view.getLayoutParams();
					startLeftMargin = prm.leftMargin;
					startRightMargin = prm.rightMargin;
					longPressTimer = new Timer();
					longPressTask = new LongPressTask((int) (motionEvent.getX() * scaleFactorX), (int) (motionEvent.getY() * scaleFactorY));
					// A new Timer is started for each press; moving more than 5 px, lifting or a
					// cancel before 750 ms stops it.
					longPressTimer.schedule(longPressTask, 750);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) view.getLayoutParams();
					int changeX = downX - rawX;
					int changeY = downY - rawY;
					if (Math.abs(changeX) > 5 || Math.abs(changeY) > 5) {
						if (longPressTimer != null) {
							longPressTimer.cancel();
						}
					}
					if (layerIndex == 0) changeX = changeX / 2; // the bottom layer moves at half speed
					// The limit test uses the unhalved distance, even for the bottom layer.
					int dragVector = downX - rawX;
					// The layer follows the finger only while its right margin stays above
					// baseRightMargin; otherwise the press point and start margins are reset to
					// the current state. E.g. with base 28: a finger 40 px left gives 68 > 28, so
					// the margins shift by 40 (20 on layer 0); 10 px right gives 18, so it resets.
					if (startRightMargin + dragVector > baseRightMargin) {
						prm.leftMargin = startLeftMargin - (changeX);
						prm.rightMargin = startRightMargin + (changeX);
					} else {
						downX = rawX;
						startLeftMargin = prm.leftMargin;
						startRightMargin = prm.rightMargin;
					}
					view.setLayoutParams(prm);
					break;
				}
				case MotionEvent.ACTION_UP: {
					upX = (int) motionEvent.getRawX();
					if (longPressTimer != null) {
						longPressTimer.cancel();
					}
					// downX may have been reset during the move. A net move of more than 10 px to
					// the right slides the layer back, and to the left swipes it; anything shorter
					// counts as a tap and clears the press point.
					int delta = downX - upX;
					if (Math.abs(delta) > 10) {
						if (delta < 0) {
							slideBack(layerIndex);
						} else if (delta > 0) {
							animateSwipe(layerIndex);
						}
					} else {
						downX = downY = -1;
					}
					return true;
				}
				case MotionEvent.ACTION_CANCEL: {
					if (longPressTimer != null) {
						longPressTimer.cancel();
					}
					break;
				}
			}
			view.invalidate();
			return true;
		}

		/**
		 * Runs on the Timer's thread, so it only hands the bitmap coordinates to handler in arg1
		 * and arg2.
		 */
		public class LongPressTask extends TimerTask {
			public final int pressX, pressY;

			public LongPressTask(int x, int y) {
				pressX = x;
				pressY = y;
			}

			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = pressX;
				msg.arg2 = pressY;
				handler.sendMessage(msg);
				cancel();
			}

		}
	}

	/**
	 * Passes the long-press point in bitmap pixels and the current topIndex to each registered
	 * listener, in registration order.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int x = msg.arg1;
			int y = msg.arg2;
			for (OnMapTapListener listener : longPressListeners) {
				listener.onTap(x, y, topIndex);
			}
		}
	}
}
