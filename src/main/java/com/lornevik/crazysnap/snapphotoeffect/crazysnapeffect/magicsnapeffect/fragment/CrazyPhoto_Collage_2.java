/*
 * Loads the shared selected photo into a five-view collage layout, where drag and pinch gestures
 * on the first view are passed to a MaskScrollImageViewTouch as translateBy and scaleBy calls.
 * onCreateView inflates the layout, findViews finds the views and sets two listeners on
 * mainTouchView, and then imageView1 shows the original photo and receives the touch listener.
 * touchMode, lastTouch and lastSpacing hold gesture state between events. When mainTouchView
 * reports a new bitmap, setCollageBitmap sets it on all five views and recycles the one it
 * replaces.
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

public class CrazyPhoto_Collage_2 extends Fragment {
    public float angle;
    /**
     * Bitmap last placed in the collage views; replaced and recycled by setCollageBitmap.
     */
    public Bitmap currentBitmap;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    /**
     * Squared spacing between the first two fingers at the previous two-finger event; mode 3 is
     * only set right after it is filled from the same event.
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
     * Optional; every call site checks it for null and passes true.
     */
    public CollageCallback callback;

    public final void setupTouch() {
        this.imageView1.setOnTouchListener(new CollageTouchListener());
    }

    public final void findViews() {
        this.imageView1 = (ImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.imageView2 = (ImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.imageView3 = (ImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.imageView4 = (ImageView) this.rootView.findViewById(R.id.iv_Image4);
        this.imageView5 = (ImageView) this.rootView.findViewById(R.id.iv_Image5);
        this.mainTouchView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
        // The touch view and originalBitmap both come from the same shared selectedBitmap.
        this.mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);
        this.mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(int i) {
                if (CrazyPhoto_Collage_2.this.callback != null) {
                    CrazyPhoto_Collage_2.this.callback.onInteract(true);
                }
            }
        };
        // Routes each new bitmap from the touch view into all five collage views.
        this.mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                CrazyPhoto_Collage_2.this.setCollageBitmap(bitmap);
            }
        };
    }

    public class CollageTouchListener implements View.OnTouchListener {
        public CollageTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (CrazyPhoto_Collage_2.this.callback != null) {
                CrazyPhoto_Collage_2.this.callback.onInteract(true);
            }
            try {
                // Masking drops the pointer index, leaving only the action.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        // Only a lifted second finger returns here; ACTION_POINTER_DOWN and
                        // ACTION_UP fall through to the two-pointer steps below.
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            CrazyPhoto_Collage_2.this.touchMode = 2;
                            return true;
                        }
                    } else {
                        if (CrazyPhoto_Collage_2.this.touchMode == 1) {
                            if (view == CrazyPhoto_Collage_2.this.imageView1) {
                                // Translates by the finger's movement since the last event:
                                // lastTouch (0,0) and a move to (15,-5) give translateBy(15, -5).
                                CrazyPhoto_Collage_2.this.mainTouchView.translateBy(motionEvent.getX() - CrazyPhoto_Collage_2.this.lastTouch.x, motionEvent.getY() - CrazyPhoto_Collage_2.this.lastTouch.y);
                            }
                            CrazyPhoto_Collage_2.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        // Checked after mode 1, so the first move after a finger lifts only resets
                        // lastTouch instead of translating by a stale offset.
                        if (CrazyPhoto_Collage_2.this.touchMode == 2) {
                            CrazyPhoto_Collage_2.this.touchMode = 1;
                            CrazyPhoto_Collage_2.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        }
                        if (CrazyPhoto_Collage_2.this.touchMode == 3) {
                            float spacing = CrazyPhoto_Collage_2.this.computeSpacing(motionEvent);
                            // Holds the pinch factor for a moment: squared spacing 8100 over a
                            // previous 10000 gives 0.81, shrinking the view.
                            CrazyPhoto_Collage_2.this.lastSpacing = spacing / CrazyPhoto_Collage_2.this.lastSpacing;
                            if (motionEvent.getPointerCount() > 1) {
                                CrazyPhoto_Collage_2.this.mainTouchView.scaleBy(CrazyPhoto_Collage_2.this.lastSpacing);
                            } else {
                                CrazyPhoto_Collage_2.this.touchMode = 1;
                            }
                            // Stores this event's squared spacing back, as the divisor for the
                            // next move.
                            CrazyPhoto_Collage_2.this.lastSpacing = spacing;
                        }
                    }
                } else {
                    CrazyPhoto_Collage_2.this.touchMode = 1;
                    CrazyPhoto_Collage_2.this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
                }
                // These steps read pointer index 1, so on a single-finger event the lookup throws
                // and the catch skips them, leaving touchMode as set above. With two fingers every
                // event except a pointer up ends here in pinch mode.
                CrazyPhoto_Collage_2.this.lastSpacing = CrazyPhoto_Collage_2.this.computeSpacing(motionEvent);
                // Degrees from -180 to 180 for the line from pointer 1 to pointer 0.
                CrazyPhoto_Collage_2.this.angle = CrazyPhoto_Collage_2.this.computeAngle(motionEvent);
                CrazyPhoto_Collage_2.this.touchMode = 3;
                CrazyPhoto_Collage_2.this.computeMidPoint(CrazyPhoto_Collage_2.this.midPoint, motionEvent);
            } catch (Exception e) {
                // Failures, including the routine one for single-finger events, are only printed.
                System.out.println("error:" + e.getMessage());
            }
            // Returning true for ACTION_DOWN is what lets imageView1 receive the rest of the
            // gesture's events.
            return true;
        }
    }

    public final void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        // Midpoint of pointers 0 and 1: (0,0) and (40,20) give (20,10).
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    public final float computeAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    public final void showOriginal() {
        this.imageView1.setImageBitmap(this.originalBitmap);
    }

    public void setCollageBitmap(Bitmap bitmap) {
        // Recycles the previous bitmap only if it differs from the new one and is still live, so
        // the bitmap about to be shown is never freed. originalBitmap is never stored in
        // currentBitmap, so it is not recycled here.
        if (!(this.currentBitmap == bitmap || this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = null;
        // A null argument leaves currentBitmap null and the views unchanged.
        if (bitmap != null) {
            this.currentBitmap = bitmap;
            this.imageView1.setImageBitmap(bitmap);
            this.imageView2.setImageBitmap(bitmap);
            this.imageView3.setImageBitmap(bitmap);
            this.imageView4.setImageBitmap(bitmap);
            this.imageView5.setImageBitmap(bitmap);
        }
    }

    // Squared distance between the first two pointers.
    public final float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // Pointers at (0,0) and (6,8) give 100, the square of their distance 10.
        return (x * x) + (y * y);
    }

    public interface CollageCallback {
        void onInteract(boolean state);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.collage_2, viewGroup, false);
        // findViews must follow the inflate, and showOriginal and setupTouch need the imageView1
        // that findViews assigns.
        findViews();
        this.originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;
        showOriginal();
        setupTouch();
        return this.rootView;
    }
}
