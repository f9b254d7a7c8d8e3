/*
 * Shows the bitmap held in CrazyPhoto_MainActivity3.selectedBitmap as a five-tile collage backed
 * by a MaskScrollImageViewTouch. onCreateView inflates the layout, binds the tiles and the touch
 * view, and then puts the source bitmap in the first tile. After that, updates come from the touch
 * view's two listeners: a matrix change calls the callback's onToggle(true), and a bitmap change
 * is copied into all five tiles by setAllImages.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_MainActivity3;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.mirror.MaskScrollImageViewTouch;

public class CrazyPhoto_Collage_1 extends Fragment {
    public CrazyPhoto_Collage_1 linkedCollage;
    public MaskScrollImageViewTouch mainTouchView;

    public Bitmap sourceBitmap;

    public ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    public Collage1Callback changeListener;

    public View rootView;

    /**
     * Receives onToggle(true) whenever the touch view reports a matrix change; this class never
     * passes false.
     */
    public interface Collage1Callback {
        void onToggle(boolean state);
    }
    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bn) {
        rootView = li.inflate(R.layout.collage_1, vg, false);

        // Must run before showSourceBitmap, which writes to imageView1 and would throw a
        // NullPointerException while that field is still unset.
        bindViews();

        // Read from a static field shared with the activity, so the first tile shows whatever
        // bitmap was selected when this view was created.
        sourceBitmap = CrazyPhoto_MainActivity3.selectedBitmap;

        showSourceBitmap();

        applyEffects();
        return rootView;
    }

    public final void applyEffects() {
    }

    public final void bindViews() {
        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);

        mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        // The touch view is loaded straight from the static field, because sourceBitmap is only
        // assigned after bindViews returns.
        mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);
        mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(int i) {
                // The callback may be unassigned, in which case matrix changes are dropped.
                if (changeListener != null) {
                    changeListener.onToggle(true);
                }
            }
        };

        mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                setAllImages(bitmap);
            }
        };
    }

    public final void showSourceBitmap() {
        imageView1.setImageBitmap(sourceBitmap);
    }

    public void setAllImages(Bitmap bmp) {
        // A null bitmap is ignored, so the tiles keep their previous images.
        if (bmp != null) {
            imageView1.setImageBitmap(bmp);
            imageView2.setImageBitmap(bmp);
            imageView3.setImageBitmap(bmp);
            imageView4.setImageBitmap(bmp);
            imageView5.setImageBitmap(bmp);
          }
    }
}
