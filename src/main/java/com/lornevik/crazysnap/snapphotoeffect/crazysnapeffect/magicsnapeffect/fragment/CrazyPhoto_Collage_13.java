/*
 * Puts the shared selected photo into a six-view collage layout and turns drag and pinch gestures
 * on the first view into translateBy and scaleBy calls on a MaskScrollImageViewTouch that holds
 * the same photo. onCreateView inflates the layout, findViews wires the views and two listeners,
 * and then imageView1 gets the original photo and the touch listener. touchMode, lastTouch and
 * lastSpacing carry gesture state from one event to the next. Each bitmap that mainTouchView
 * reports goes to all six views through setCollageBitmap.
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

public class CrazyPhoto_Collage_13 extends Fragment {
    public float angle;
    /**
     * Last bitmap given to setCollageBitmap; it is recycled when a different bitmap replaces it.
     */
    public Bitmap currentBitmap;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    public ImageView imageView6;
    /**
     * Holds the squared spacing from the previous two-finger event. Mode 3 is only set right after
     * this field is filled from the same event, so the starting 5.0 never becomes a pinch divisor.
     */
    public float lastSpacing = 5.0f;
    public PointF lastTouch = new PointF();
    public PointF midPoint = new PointF();
    public MaskScrollImageViewTouch mainTouchView;
    public View rootView;
    public Bitmap originalBitmap;
    // 1 = drag, 2 = pointer lifted, 3 = pinch
    public int touchMode = 0;
    /**
     * Optional listener, null-checked before each use; it gets true on every touch on imageView1
     * and on every matrix change of mainTouchView.
     */
    public CollageCallback callback;

    public final void setupTouch() {
        // Only imageView1 reacts to touch. imageView1 is assigned in findViews, so this must run
        // after it.
        this.imageView1.setOnTouchListener(new CollageTouchListener());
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
            public void onMatrixChanged(int i) {
                if (CrazyPhoto_Collage_13.this.callback != null) {
                    CrazyPhoto_Collage_13.this.callback.onInteract(true);
                }
            }
        };
        // Each bitmap that mainTouchView reports is copied into every collage view.
        this.mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                CrazyPhoto_Collage_13.this.setCollageBitmap(bitmap);
            }
        };
    }

    public class CollageTouchListener implements View.OnTouchListener {
        public CollageTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (CrazyPhoto_Collage_13.this.callback != null) {
                CrazyPhoto_Collage_13.this.callback.onInteract(true);
            }
            try {
                // Masking strips the pointer index, leaving only the action.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        // ACTION_POINTER_DOWN, ACTION_UP and any other action skip every branch
                        // and reach the two-pointer steps below, so a second finger landing
                        // switches to pinch mode there.
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            CrazyPhoto_Collage_13.this.touchMode = 2;
                            return true;
                        }
                    } else {
                        if (CrazyPhoto_Collage_13.this.touchMode == 1) {
                            if (view == CrazyPhoto_Collage_13.this.imageView1) {
                                // Moves by the change since the previous event: lastTouch
                                // (100,200) and a move to (130,190) give translateBy(30, -10).
                                CrazyPhoto_Collage_13.this.mainTouchView.translateBy(motionEvent.getX() - CrazyPhoto_Collage_13.this.lastTouch.x, motionEvent.getY() - CrazyPhoto_Collage_13.this.lastTouch.y);
                            }
                            CrazyPhoto_Collage_13.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        // This check comes after the mode 1 check, so the first move after a
                        // finger lifts only rebases lastTouch and does not translate by the gap
                        // between the stale position and the current one.
                        if (CrazyPhoto_Collage_13.this.touchMode == 2) {
                            CrazyPhoto_Collage_13.this.touchMode = 1;
                            CrazyPhoto_Collage_13.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        if (CrazyPhoto_Collage_13.this.touchMode == 3) {
                            float spacing = CrazyPhoto_Collage_13.this.computeSpacing(motionEvent);
                            // Briefly holds the scale factor as a ratio of squared spacings: going
                            // from 10000 (fingers 100 apart) to 12100 (110 apart) gives 1.21. A
                            // previous spacing of zero gives Infinity or NaN from float division
                            // rather than an exception.
                            CrazyPhoto_Collage_13.this.lastSpacing = spacing / CrazyPhoto_Collage_13.this.lastSpacing;
                            if (motionEvent.getPointerCount() > 1) {
                                CrazyPhoto_Collage_13.this.mainTouchView.scaleBy(CrazyPhoto_Collage_13.this.lastSpacing);
                            } else {
                                CrazyPhoto_Collage_13.this.touchMode = 1;
                            }
                            // Puts a squared spacing back in the field, so the next move divides
                            // by this event's value.
                            CrazyPhoto_Collage_13.this.lastSpacing = spacing;
                        }
                    }
                } else {
                    CrazyPhoto_Collage_13.this.touchMode = 1;
                    CrazyPhoto_Collage_13.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                }
                // These four steps read pointer index 1. With a single finger the index lookup
                // throws, the catch skips them, and touchMode keeps the value set above. With two
                // fingers every event but a pointer up ends in pinch mode.
                CrazyPhoto_Collage_13.this.lastSpacing = CrazyPhoto_Collage_13.this.computeSpacing(motionEvent);
                // Angle in degrees of the line from pointer 1 to pointer 0, between -180 and 180;
                // pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
                CrazyPhoto_Collage_13.this.angle = CrazyPhoto_Collage_13.this.computeAngle(motionEvent);
                CrazyPhoto_Collage_13.this.touchMode = 3;
                CrazyPhoto_Collage_13.this.computeMidPoint(CrazyPhoto_Collage_13.this.midPoint, motionEvent);
            } catch (Exception e) {
                // Every failure, including the expected one for single-finger events, is printed,
                // and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    public final void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    public final float computeAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    public final void showOriginal() {
        this.imageView1.setImageBitmap(this.originalBitmap);
    }

    public void setCollageBitmap(Bitmap bitmap) {
        // Recycles the old bitmap only when it is a different object that is not already recycled;
        // recycling the incoming bitmap would leave the views drawing a recycled one.
        // originalBitmap is never stored in currentBitmap, so it is not recycled here.
        if (!(this.currentBitmap == bitmap || this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = null;
        // A null bitmap only clears currentBitmap and leaves the views showing what they had.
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

    // Squared distance between the first two pointers.
    public final float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // No square root is taken: pointers at (0,0) and (30,40) give 2500, not 50.
        return (x * x) + (y * y);
    }

    public interface CollageCallback {
        void onInteract(boolean state);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.collage_13, viewGroup, false);
        // findViews needs rootView, and showOriginal and setupTouch need the imageView1 that
        // findViews assigns.
        findViews();
        this.originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;
        showOriginal();
        setupTouch();
        return this.rootView;
    }
}
