/*
 * Shows the picked photo in another six-view collage layout. A scrollable masked view holds the
 * photo, and each new bitmap it reports is set by setCollageBitmap on all six image views. Drags
 * and pinches on the first image view become translate and scale calls on the masked view, which
 * feeds the next bitmap back. The inner TouchHandler keeps its gesture state between events in the
 * fragment's touchMode, lastPoint and scale fields.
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

public class CrazyPhoto_Collage_5 extends Fragment {
    public Bitmap currentBitmap;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    public ImageView imageView6;
    public Bitmap originBitmap;
    public MaskScrollImageViewTouch mainTouchView;
    public View rootView;
    /**
     * May be null; each caller in this class checks it first and only ever passes true.
     */
    public TouchStateListener listener;
    // 1 = dragging, 2 = a pointer went up, 3 = pinching
    public int touchMode = 0;
    /**
     * Position from the previous single-finger event; drags move by the difference from it, so it
     * is reset whenever a drag starts or restarts.
     */
    public PointF lastPoint = new PointF();
    /**
     * Holds the squared distance between the first two pointers at the previous sample, not a zoom
     * factor.
     */
    public float scale = 5;
    public float lastAngle;
    public PointF midPoint = new PointF();

    /**
     * findViews must come before showOriginalImage and setupTouch, since both use imageView1,
     * which is null until findViews fills it in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.collage_5 , container, false);
        findViews();
        this.originBitmap = CrazyPhoto_MainActivity3.selectedBitmap;
        showOriginalImage();
        setupTouch();
        return this.rootView;
    }
    public final void setupTouch() {
        this.imageView1.setOnTouchListener(new TouchHandler());
    }

    public final void findViews() {
        this.imageView1 = (ImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.imageView2 = (ImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.imageView3 = (ImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.imageView4 = (ImageView) this.rootView.findViewById(R.id.iv_Image4);
        this.imageView5 = (ImageView) this.rootView.findViewById(R.id.iv_Image5);
        this.imageView6 = (ImageView) this.rootView.findViewById(R.id.iv_Image6);
        this.mainTouchView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
        this.mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);

        this.mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(int i ) {
                if (listener != null) {
                    listener.onStateChanged(true);
                }
            }
        };

        // Every bitmap the masked view produces is set on all six collage image views.
        this.mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap b ){
                setCollageBitmap(b);
            }
        };
    }

    public final void showOriginalImage() {
        this.imageView1.setImageBitmap(this.originBitmap);
    }

    /**
     * Fills the given PointF in place; pointers at (10,10) and (50,30) give (30,20).
     */
    public final void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Degrees from -180 to 180 of the vector from pointer 1 to pointer 0; pointer 0 at (0,0) and
     * pointer 1 at (10,0) gives 180.
     */
    public final float computeAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * The fragment owns the bitmap it shows: the old one is recycled unless it is the same object,
     * null or already recycled, so handing in the current bitmap again leaves it intact.
     */
    public  void setCollageBitmap(Bitmap bitmap) {
        if (!(this.currentBitmap == bitmap || this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        // On a null argument the field ends up null and the image views are not touched.
        this.currentBitmap = null;
        if (bitmap != null) {
            this.currentBitmap = bitmap;
            this.imageView1.setImageBitmap(bitmap);
            this.imageView2.setImageBitmap(bitmap);
            this.imageView3.setImageBitmap(bitmap);
            this.imageView4.setImageBitmap(bitmap);
            this.imageView5.setImageBitmap(bitmap);
            this.imageView6.setImageBitmap(bitmap);
        }
    }

    public interface TouchStateListener {
        void onStateChanged(boolean state);
    }

    /**
     * No square root is taken because only ratios of these values are used; offsets of 5 and 12
     * give 169.
     */
    public final float computeSquaredSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return x * x + y * y;
    }

    public class TouchHandler implements View.OnTouchListener {
        public TouchHandler(){}

        /**
         * Returns true on every path, including after a caught exception, so the view keeps
         * receiving the gesture after ACTION_DOWN.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (CrazyPhoto_Collage_5.this.listener != null) {
                CrazyPhoto_Collage_5.this.listener.onStateChanged(true);
            }
            try {
                // Actions other than these three only reach the spacing step below.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (CrazyPhoto_Collage_5.this.touchMode == 1) {
                            // True for this handler, since setupTouch attaches it only to
                            // imageView1.
                            if (view == CrazyPhoto_Collage_5.this.imageView1) {
                                CrazyPhoto_Collage_5.this.mainTouchView.translateBy(event.getX() - CrazyPhoto_Collage_5.this.lastPoint.x, event.getY() - CrazyPhoto_Collage_5.this.lastPoint.y);
                            }
                            CrazyPhoto_Collage_5.this.lastPoint.set(event.getX(), event.getY());
                        }
                        // The first move after a finger lifts only resyncs lastPoint to the
                        // remaining pointer, so the image does not jump. Because this check
                        // follows the mode 1 check, no translate happens on this event.
                        if (CrazyPhoto_Collage_5.this.touchMode == 2) {
                            CrazyPhoto_Collage_5.this.touchMode = 1;
                            CrazyPhoto_Collage_5.this.lastPoint.set(event.getX(), event.getY());
                        }
                        if (CrazyPhoto_Collage_5.this.touchMode == 3) {
                            float newSquaredSpacing = CrazyPhoto_Collage_5.this.computeSquaredSpacing(event);
                            // Fingers going from 50 to 100 apart give 2500 and 10000, so scaleBy
                            // receives 4.
                            CrazyPhoto_Collage_5.this.scale = newSquaredSpacing / CrazyPhoto_Collage_5.this.scale;
                            if (event.getPointerCount() > 1) {
                                CrazyPhoto_Collage_5.this.mainTouchView.scaleBy(CrazyPhoto_Collage_5.this.scale);
                            } else {
                                CrazyPhoto_Collage_5.this.touchMode = 1;
                            }
                            // The next move scales relative to this sample rather than to the
                            // pinch start.
                            CrazyPhoto_Collage_5.this.scale = newSquaredSpacing;
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        CrazyPhoto_Collage_5.this.touchMode = 1;
                        CrazyPhoto_Collage_5.this.lastPoint.set(event.getX(), event.getY());
                        break;
                    // Returning here skips the step below, which would otherwise still see two
                    // pointers and set pinch mode again.
                    case MotionEvent.ACTION_POINTER_UP:
                        CrazyPhoto_Collage_5.this.touchMode = 2;
                        return true;
                }
                // Runs after every event but a pointer up; with a single pointer getX(1) throws and
                // is caught below
                CrazyPhoto_Collage_5.this.scale = CrazyPhoto_Collage_5.this.computeSquaredSpacing(event);
                CrazyPhoto_Collage_5.this.lastAngle = CrazyPhoto_Collage_5.this.computeAngle(event);
                // With two pointers, this step is what enters pinch mode, for example on
                // ACTION_POINTER_DOWN, and it records the baseline spacing that the next move
                // divides by.
                CrazyPhoto_Collage_5.this.touchMode = 3;
                CrazyPhoto_Collage_5.this.computeMidPoint(CrazyPhoto_Collage_5.this.midPoint, event);
            } catch (Exception e) {
                // Errors are printed and swallowed, so fields changed before the failing call keep
                // their new values.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }
}
