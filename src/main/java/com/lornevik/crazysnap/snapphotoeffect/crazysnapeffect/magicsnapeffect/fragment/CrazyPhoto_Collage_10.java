/*
 * Shows the activity's selected bitmap in a six-tile collage and lets the user drag and pinch it
 * through the first tile. MultiTouchListener handles touches on imageView1 and keeps a small state
 * (touchMode, lastTouch, pinchScale) across events. It turns them into translateBy and scaleBy
 * calls on mainTouchView. The touch view reports back through two listeners: a matrix change
 * notifies the Collage10Callback, and a new bitmap is pushed to every tile by setBitmap, which
 * also recycles the bitmap it replaces.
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

public class CrazyPhoto_Collage_10 extends Fragment {

    private static final int NONE_MODE = 0;
    private static final int DRAG_MODE = 1;
    // a finger was lifted; the next move restarts dragging from the new position
    private static final int RESUME_DRAG_MODE = 2;
    /**
     * Entered after any event that carries two pointers; the next move then scales by the change
     * in squared finger distance.
     */
    static final int ZOOM_MODE = 3;
    public int touchMode = NONE_MODE;

    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    public ImageView imageView6;

    public Bitmap currentBitmap;

    /**
     * Primary pointer position at the previous event; drag deltas are measured from it.
     */
    public PointF lastTouch = new PointF();
    /**
     * Squared distance between the first two pointers at the previous event. The initial 5.0 is
     * never used as a divisor, because touchMode only becomes ZOOM_MODE right after this field is
     * reassigned.
     */
    public float pinchScale = 5.0f;
    public float lastAngle;
    public PointF midPoint = new PointF();
    public Collage10Callback changeListener;

    public View rootView;
    public MaskScrollImageViewTouch mainTouchView;

    public Bitmap sourceBitmap;


    public interface Collage10Callback {
        void onToggle(boolean state);
    }
    
    
    public CrazyPhoto_Collage_10() {
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bn) {
        rootView = li.inflate(R.layout.collage_10, vg, false);

        bindViews();

        sourceBitmap = CrazyPhoto_MainActivity3.selectedBitmap;

        showSourceBitmap();

        // Runs after bindViews so imageView1 exists; only that tile receives gestures.
        attachTouchListener();
        return rootView;
    }

    public final void attachTouchListener() {
        imageView1.setOnTouchListener(new MultiTouchListener());
    }

    public final void bindViews() {
        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        imageView6 = (ImageView) rootView.findViewById(R.id.iv_Image6);

        mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);

        mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(int i) {
                if (changeListener != null) {
                    changeListener.onToggle(true);
                }
            }
        };

        mainTouchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                setBitmap(bitmap);
            }
        };

    }


    /**
     * Works as a state machine over touchMode: a down starts a drag, a second pointer switches to
     * zoom, and lifting one finger pauses dragging until the next move re-anchors lastTouch.
     */
    public class MultiTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event notifies the callback first, including ones that do not move the
            // image.
            if (changeListener != null) {
                changeListener.onToggle(true);
            }
            try {
                // Masking strips the pointer index bits so that secondary pointer events match
                // these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = DRAG_MODE;
                        lastTouch.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // The event still lists the lifting pointer, so falling through would set
                        // ZOOM_MODE again; returning here keeps RESUME_DRAG_MODE.
                        touchMode = RESUME_DRAG_MODE;

                        return true;

                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == DRAG_MODE) {
                            // Translation applies only to events from imageView1, but lastTouch is
                            // updated for any view.
                            if (v == imageView1) {
                                // Moves by the delta since the previous event; for example, going
                                // from (120,80) to (130,75) translates by (10,-5).
                                mainTouchView.translateBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                            }
                            lastTouch.set(event.getX(), event.getY());
                        }

                        // Re-anchors without moving, so the first move after a lift does not jump
                        // by the gap between the old and new primary pointer.
                        if (touchMode == RESUME_DRAG_MODE) {

                            touchMode = DRAG_MODE;
                            lastTouch.set(event.getX(), event.getY());
                        }
                        if (touchMode == ZOOM_MODE) {
                            float sq = distanceSquared(event);
                            // Ratio of squared distances: fingers 100 px apart, then 110 px apart,
                            // give 12100 / 10000 = 1.21, which is passed to scaleBy.
                            pinchScale = sq / pinchScale;
                            if (event.getPointerCount() > 1) {
                                mainTouchView.scaleBy(pinchScale);
                            } else {
                                touchMode = DRAG_MODE;
                            }
                            // Keeps the new squared distance as the base for the next move.
                            pinchScale = sq;
                        }
                        break;
                }

                // every event but a pointer up then tries to start a two-finger zoom; with a single
                // pointer reading the second pointer throws and the exception is caught below
                pinchScale = distanceSquared(event);
                lastAngle = getAngle(event);
                touchMode = ZOOM_MODE;
                setMidpoint(midPoint, event);
            } catch (Exception e) {
                // Failures, including the expected one for single-pointer events, are only
                // printed, and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }

            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }

    }

    /**
     * Averages the first two pointers, for example (100,200) and (300,400) give (200,300); it
     * throws if the event has fewer than two pointers.
     */
    public final void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public final void showSourceBitmap() {
        imageView1.setImageBitmap(sourceBitmap);
    }

    /**
     * Uses the squared distance to avoid a square root; pointers 30 px apart in x and 40 px apart
     * in y give 2500.
     */
    public final float distanceSquared(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return x * x + y * y;
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180; dx 0 and dy 50
     * give 90.
     */
    public final float getAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Takes ownership of bmp: a different, still-live previous bitmap is recycled before the new
     * one goes into all six tiles. Passing the same bitmap again skips the recycle, and null only
     * clears currentBitmap, leaving the tiles as they were.
     */
    public void setBitmap(Bitmap bmp) {
        if (currentBitmap != bmp && currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        if (bmp != null) {
            currentBitmap = bmp;
            imageView1.setImageBitmap(bmp);
            imageView2.setImageBitmap(bmp);
            imageView3.setImageBitmap(bmp);
            imageView4.setImageBitmap(bmp);
            imageView5.setImageBitmap(bmp);
            imageView6.setImageBitmap(bmp);
        }
    }


}
