/*
 * Shows one selected photo in a five-tile collage and pans or pinch-zooms it from touches on the
 * first tile. The static CrazyPhoto_MainActivity3.selectedBitmap seeds mainTouchView and
 * imageView1. Each bitmap that mainTouchView reports is pushed to all five tiles by setBitmap,
 * which recycles the bitmap it held. ZoomTouchListener keeps touchMode, lastPoint and scale
 * between events and turns finger motion into translateBy and scaleBy calls on mainTouchView.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_MainActivity3;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.mirror.MaskScrollImageViewTouch;

public class CrazyPhoto_Collage_8 extends Fragment {
	public View rootView;
	public ImageView imageView1,imageView2,imageView3,imageView4,imageView5;
	public Bitmap originalBitmap;

	public MaskScrollImageViewTouch mainTouchView;

	public OnStateChangeListener callback;

	public interface OnStateChangeListener {
		void onStateChanged(boolean state);
	}
	public CrazyPhoto_Collage_8 () {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collage_8, container, false);
		findViews();

		originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;

		showOriginalBitmap();

		// Must follow findViews, which sets imageView1.
		setupTouchListener();

		return rootView;
	}

	public final void findViews() {

		imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
		imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
		imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
		imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
		imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);

		mainTouchView = ((MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView));
		mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);

		mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(int state) {
				if (callback != null)
					callback.onStateChanged(true);
			}
		};
		mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
			@Override
			public void onBitmapChanged(Bitmap bm) {
				setBitmap(bm);
			}
		};

	}

	public final void showOriginalBitmap() {

		imageView1.setImageBitmap(originalBitmap);

	}

	public Bitmap currentBitmap;

	/**
	 * Recycles the held bitmap when a different one arrives, unless it is already recycled. The
	 * same bitmap passed again is kept. A null bm only releases the held one.
	 */
	public void setBitmap(Bitmap bm) {
		if (currentBitmap != bm) {
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				currentBitmap.recycle();
			}
			currentBitmap = null;
		}

		if (bm != null) {
			currentBitmap = bm;

			imageView1.setImageBitmap(bm);
			imageView2.setImageBitmap(bm);
			imageView3.setImageBitmap(bm);
			imageView4.setImageBitmap(bm);
			imageView5.setImageBitmap(bm);
		}

	}

	/**
	 * Starts at 0. DRAG (1) pans, 2 marks a lifted pointer, and ZOOM (3) follows any event
	 * measured with two pointers.
	 */
	public int touchMode = 0;
	public PointF lastPoint = new PointF();
	private static final int DRAG = 1;
	private static final int ZOOM = 3;

	/**
	 * Holds the last squared pointer spacing between events. The 5 is never used as a divisor,
	 * because ZOOM is only set after scale is overwritten.
	 */
	public float scale = 5f;

	public PointF midPoint = new PointF();

	public float angle;

	public final void setupTouchListener() {
		imageView1.setOnTouchListener(new ZoomTouchListener());
	}

	public class ZoomTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event reports true when callback is set, even an event that changes nothing.
			if (callback != null)
				callback.onStateChanged(true);

			try {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						touchMode = DRAG;
						lastPoint.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// Returns before the spacing block, so the mode stays 2 rather than
						// becoming ZOOM.
						touchMode = 2;
						return true;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == DRAG) {
							if (v == imageView1) {
								mainTouchView.translateBy(event.getX() - lastPoint.x,
										event.getY() - lastPoint.y);
							}

							lastPoint.set(event.getX(), event.getY());
						}

						if (touchMode == 2) {
							touchMode = DRAG;
							// Re-bases lastPoint on the remaining finger, so the next drag move
							// starts from zero offset.
							lastPoint.set(event.getX(), event.getY());
						}

						if (touchMode == ZOOM) {

							float newDist = spacingSquared(event);
							// This is a ratio of squared spacings: 200 px to 180 px gives 32400 /
							// 40000 = 0.81, which is passed to scaleBy.
							scale = newDist / scale;
							if (event.getPointerCount() > 1) {
								mainTouchView.scaleBy(scale);

							} else {
								// Only one pointer is left, so zooming stops and later moves pan.
								touchMode = DRAG;
							}

							scale = newDist;
						}
						break;
				}
				// Runs after every branch but a pointer up. With two pointers it sets touchMode to ZOOM
				// and records the squared spacing. With one pointer, getX(1) throws first, so the mode chosen
				// in the switch survives.
				scale = spacingSquared(event);
				angle = computeAngle(event);
				touchMode = ZOOM;
				computeMidpoint(midPoint, event);
			} catch (Exception e) {
				// Errors, including the index error expected with one pointer, are only printed.
				System.out.println("error:" + e.getMessage());
			}

			// Consuming every event keeps the rest of the gesture coming to this view.
			return true;
		}
	}

	/**
	 * Returns the squared distance between pointers 0 and 1: (10,10) and (13,14) give 25.
	 */
	public final float spacingSquared(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return x * x + y * y;
	}

	/**
	 * Returns the angle in degrees, from -180 to 180, of pointer 0 as seen from pointer 1.
	 */
	public final float computeAngle(MotionEvent event) {
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public final void computeMidpoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}
}
