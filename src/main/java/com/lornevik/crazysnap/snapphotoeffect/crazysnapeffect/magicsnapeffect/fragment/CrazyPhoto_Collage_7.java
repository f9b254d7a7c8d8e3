/*
 * Shows one selected photo in a six-tile collage and has no touch handling of its own. The static
 * CrazyPhoto_MainActivity3.selectedBitmap goes into mainTouchView and, at first, into imageView1
 * only. When mainTouchView reports a new bitmap, setBitmap copies it to all six tiles after
 * recycling the bitmap it held. Matrix changes in mainTouchView are passed on as true through
 * callback when one is set.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_MainActivity3;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.mirror.MaskScrollImageViewTouch;

public class CrazyPhoto_Collage_7 extends Fragment {
	public View rootView;
	public ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6;
	public Bitmap originalBitmap;

	public MaskScrollImageViewTouch mainTouchView;

	public OnStateChangeListener callback;

	public interface OnStateChangeListener {
		void onStateChanged(boolean state);
	}
	public CrazyPhoto_Collage_7 () {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collage_7, container, false);
		findViews();

		originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;

		// Needs findViews to run first, since it writes to imageView1.
		showOriginalBitmap();

		onViewReady();

		return rootView;
	}

	public final void findViews() {

		imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
		imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
		imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
		imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
		imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
		imageView6 = (ImageView) rootView.findViewById(R.id.iv_Image6);

		mainTouchView = ((MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView));
		// mainTouchView reads the static field directly, before onCreateView reads the same field
		// into originalBitmap.
		mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);

		mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(int state) {
				// Reports true for any matrix state, and the int is not passed on.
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
	PointF lastPoint = new PointF();
	PointF midPoint = new PointF();
	public final void onViewReady() {

	}

	/**
	 * A different bm replaces the held bitmap, which is recycled first unless it is already
	 * recycled. The same bitmap passed twice is kept. A null bm only releases the held one.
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
			imageView6.setImageBitmap(bm);
		}

	}


}
