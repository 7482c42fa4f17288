/*
 * Zooms and pans the picture by drawing it through a Matrix that is applied on top of whatever
 * scaleType already drew, keeping the zoom between 1x and 4x. Every touch goes to a
 * ScaleGestureDetector for pinches. Only while no pinch is running does a GestureDetector get the
 * touch, for drags, double taps and confirmed single taps. Pinches and double taps go through
 * zoomBy, and both zoomBy and drags end in fixTranslation, which keeps the scaled content covering
 * the view and redraws. canScrollHorizontally reads the same matrix, so a parent pager can tell
 * whether the image still has room to pan.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放（1~4 倍）、放大后拖动、双击放大 / 还原的 ImageView。
 * 缩放叠加在 scaleType 的显示之上；单击时交给自己的点击监听，没有则交给父 View（所在的 ViewPager）。
 */
public class PinchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix zoom = new Matrix();
	/**
	 * Scratch buffer that getValues fills; it is reused so that no array is allocated on each
	 * gesture step.
	 */
	private final float[] values = new float[9];
	/**
	 * Zoom factor kept in step with the matrix by zoomBy; fixTranslation and canScrollHorizontally
	 * use it rather than reading the scale back from the matrix.
	 */
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PinchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				zoom.postTranslate(-distanceX, -distanceY);
				fixTranslation();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At 1x the factor 2 gives 2x. Above 1x the factor 1/scale brings the zoom back to
				// 1x, e.g. 3 * (1/3) = 1.
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// performClick returns false when no click listener is set, and only then does the
				// parent get the click.
				if (!performClick() && getParent() instanceof View) {
					((View) getParent()).performClick();
				}
				return true;
			}
		});
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamp the zoom, then rescale by only what the clamp allows: with scale 3 and factor 2
		// the target 6 becomes 4, so the matrix is scaled by 4/3 around the focus point.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		zoom.postScale(factor, factor, focusX, focusY);
		fixTranslation();
	}

	/** 放大后的内容始终盖满控件，不露出边 */
	private void fixTranslation() {
		zoom.getValues(values);
		// Content spans width*scale, so the translation must stay within [width - width*scale, 0];
		// at width 100 and scale 2 it is kept between -100 and 0. At 1x both bounds are 0, so a
		// drag never moves the image.
		float tx = Math.max(getWidth() - getWidth() * scale, Math.min(0, values[Matrix.MTRANS_X]));
		float ty = Math.max(getHeight() - getHeight() * scale, Math.min(0, values[Matrix.MTRANS_Y]));
		zoom.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
		invalidate();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		zoom.getValues(values);
		if (direction > 0) {
			// The 1-pixel slack stops float rounding at the right edge from still reporting room
			// to pan.
			return values[Matrix.MTRANS_X] > getWidth() - getWidth() * scale + 1;
		}
		// Room to pan left exists only while the content is shifted more than a pixel past the
		// left edge.
		return values[Matrix.MTRANS_X] < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector must see every event, including those in the middle of a pinch, to
		// track the pointers.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (event.getPointerCount() > 1) {
			// 双指缩放时不让 ViewPager 翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore limit the zoom concat to this image's drawing.
		canvas.save();
		canvas.concat(zoom);
		super.onDraw(canvas);
		canvas.restore();
	}
}
