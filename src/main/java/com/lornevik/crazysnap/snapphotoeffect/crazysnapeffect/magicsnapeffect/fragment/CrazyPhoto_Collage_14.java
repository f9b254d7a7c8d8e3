/*
 * Shows the shared selected photo in a three-view collage layout and lets drag and pinch gestures
 * on the first view move and scale a MaskScrollImageViewTouch loaded with the same photo.
 * onCreateView inflates the layout and calls findViews, which looks up the views and installs two
 * listeners on mainTouchView; it then shows the original photo in imageView1 and attaches the
 * touch listener. Gesture state lives in touchMode, lastTouch and lastSpacing between events.
 * Bitmaps reported by mainTouchView reach all three views through setCollageBitmap.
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

public class CrazyPhoto_Collage_14 extends Fragment {
    public float angle;
    /**
     * Owned bitmap currently shown in the collage views; setCollageBitmap recycles it when a
     * different one arrives.
     */
    public Bitmap currentBitmap;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    /**
     * Squared finger spacing from the last two-finger event, the divisor for the next pinch step.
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
     * May stay null; each call site checks it first. Only true is ever passed in this class.
     */
    public CollageCallback callback;

    public final void setupTouch() {
        // setupTouch attaches the listener to imageView1 alone, and imageView1 is null until
        // findViews has run.
        this.imageView1.setOnTouchListener(new CollageTouchListener());
    }

    public final void findViews() {
        this.imageView1 = (ImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.imageView2 = (ImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.imageView3 = (ImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.mainTouchView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
        this.mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);
        // Any change of the touch view's matrix counts as an interaction for the callback.
        this.mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(int i) {
                if (CrazyPhoto_Collage_14.this.callback != null) {
                    CrazyPhoto_Collage_14.this.callback.onInteract(true);
                }
            }
        };
        this.mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                CrazyPhoto_Collage_14.this.setCollageBitmap(bitmap);
            }
        };
    }

    public class CollageTouchListener implements View.OnTouchListener {
        public CollageTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (CrazyPhoto_Collage_14.this.callback != null) {
                CrazyPhoto_Collage_14.this.callback.onInteract(true);
            }
            try {
                // ACTION_MASK removes the pointer index from the action.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        // A lifted second finger switches to mode 2 and returns early, skipping
                        // the two-pointer steps below.
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            CrazyPhoto_Collage_14.this.touchMode = 2;
                            return true;
                        }
                    } else {
                        if (CrazyPhoto_Collage_14.this.touchMode == 1) {
                            // setupTouch attaches this listener only to imageView1, so this check
                            // holds for events from that attachment.
                            if (view == CrazyPhoto_Collage_14.this.imageView1) {
                                // Drag delta from lastTouch: a previous point of (50,50) and a new
                                // one of (40,80) give translateBy(-10, 30).
                                CrazyPhoto_Collage_14.this.mainTouchView.translateBy(motionEvent.getX() - CrazyPhoto_Collage_14.this.lastTouch.x, motionEvent.getY() - CrazyPhoto_Collage_14.this.lastTouch.y);
                            }
                            CrazyPhoto_Collage_14.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        // Placed after the mode 1 check, so after a finger lifts, the next move
                        // only records a new lastTouch and the view does not jump.
                        if (CrazyPhoto_Collage_14.this.touchMode == 2) {
                            CrazyPhoto_Collage_14.this.touchMode = 1;
                            CrazyPhoto_Collage_14.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        if (CrazyPhoto_Collage_14.this.touchMode == 3) {
                            float spacing = CrazyPhoto_Collage_14.this.computeSpacing(motionEvent);
                            // The factor is the ratio of squared spacings, so it grows with the
                            // square of the distance ratio: fingers going from 200 to 100 apart
                            // give 10000 / 40000 = 0.25.
                            CrazyPhoto_Collage_14.this.lastSpacing = spacing / CrazyPhoto_Collage_14.this.lastSpacing;
                            if (motionEvent.getPointerCount() > 1) {
                                CrazyPhoto_Collage_14.this.mainTouchView.scaleBy(CrazyPhoto_Collage_14.this.lastSpacing);
                            } else {
                                CrazyPhoto_Collage_14.this.touchMode = 1;
                            }
                            // Undoes the temporary use of lastSpacing as the factor, storing this
                            // event's squared spacing again.
                            CrazyPhoto_Collage_14.this.lastSpacing = spacing;
                        }
                    }
                } else {
                    // A first finger always starts drag mode at its own position.
                    CrazyPhoto_Collage_14.this.touchMode = 1;
                    CrazyPhoto_Collage_14.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                }
                // With one pointer, reading index 1 throws, so these lines are skipped for
                // single-finger events. Two-finger events but a pointer up leave pinch mode set.
                CrazyPhoto_Collage_14.this.lastSpacing = CrazyPhoto_Collage_14.this.computeSpacing(motionEvent);
                CrazyPhoto_Collage_14.this.angle = CrazyPhoto_Collage_14.this.computeAngle(motionEvent);
                CrazyPhoto_Collage_14.this.touchMode = 3;
                // Midpoint of the first two pointers: (100,200) and (300,400) give (200,300).
                CrazyPhoto_Collage_14.this.computeMidPoint(CrazyPhoto_Collage_14.this.midPoint, motionEvent);
            } catch (Exception e) {
                // Prints the exception message and carries on; the event is still reported as
                // handled.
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
        // Skips recycling when the new bitmap is the same object, when there is no old one, or
        // when it is already recycled, so the incoming bitmap is never freed before it is shown.
        if (!(this.currentBitmap == bitmap || this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = null;
        // For null input the views keep their current images and currentBitmap stays null.
        if (bitmap != null) {
            this.currentBitmap = bitmap;
            this.imageView1.setImageBitmap(bitmap);
            this.imageView2.setImageBitmap(bitmap);
            this.imageView3.setImageBitmap(bitmap);
        }
    }

    // Squared distance between the first two pointers.
    public final float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // Example: pointers at (10,0) and (0,0) give 100.
        return (x * x) + (y * y);
    }

    public interface CollageCallback {
        void onInteract(boolean state);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = layoutInflater.inflate(R.layout.collage_14, viewGroup, false);
        // Order matters: findViews needs rootView, and showOriginal and setupTouch need the
        // imageView1 that it assigns.
        findViews();
        this.originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;
        showOriginal();
        setupTouch();
        return this.rootView;
    }
}
