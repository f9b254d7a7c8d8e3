/*
 * Shows one selected photo in a ten-tile collage and lets the user pan and pinch it through the
 * first tile. The static CrazyPhoto_MainActivity3.selectedBitmap seeds mainTouchView and
 * imageView1. Each bitmap that mainTouchView later reports goes to all ten tiles through
 * setBitmap, which recycles the bitmap it held before. Touches on imageView1 become translateBy
 * and scaleBy calls on mainTouchView, with touchMode, lastPoint and scale carried between events.
 * Matrix changes and every touch report true through callback when it is set.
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

import unnamed.ImageHelper;

public class CrazyPhoto_Collage_6 extends Fragment {
    public View rootView;
    public ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10;
    public Bitmap originalBitmap;

    public MaskScrollImageViewTouch mainTouchView;

    public OnStateChangeListener callback;

    public interface OnStateChangeListener {
        void onStateChanged(boolean state);
    }
    public CrazyPhoto_Collage_6 () {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collage_6, container, false);
        findViews();

        originalBitmap = CrazyPhoto_MainActivity3.selectedBitmap;

            // Needs findViews to run first, since it writes to imageView1.
            showOriginalBitmap();

        setupTouchListener();

        return rootView;
    }

    public final void findViews() {

        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        imageView6 = (ImageView) rootView.findViewById(R.id.iv_Image6);
        imageView7 = (ImageView) rootView.findViewById(R.id.iv_Image7);
        imageView8 = (ImageView) rootView.findViewById(R.id.iv_Image8);
        imageView9 = (ImageView) rootView.findViewById(R.id.iv_Image9);
        imageView10 = (ImageView) rootView.findViewById(R.id.iv_Image10);

        ImageHelper.configure(imageView5);
        mainTouchView = ((MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView));
        mainTouchView.setImageBitmap(CrazyPhoto_MainActivity3.selectedBitmap);

        mainTouchView.onMatrixChangedListener = new MaskScrollImageViewTouch.OnMatrixChangedListener() {

            @Override
            public void onMatrixChanged(int state) {
                // The state number is ignored, and any matrix change is reported as true.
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
     * A different bitmap replaces the held one, which is recycled first unless it is already
     * recycled. Passing the held bitmap again keeps it. A null bm only releases the held one.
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
            imageView7.setImageBitmap(bm);
            imageView8.setImageBitmap(bm);
            imageView9.setImageBitmap(bm);
            imageView10.setImageBitmap(bm);
        }

    }

    /**
     * Starts at 0 before any touch. DRAG (1) is a one-finger pan, 2 follows right after a pointer
     * lifts, and ZOOM (3) is set once two pointers have been measured.
     */
    public int touchMode = 0;
    public PointF lastPoint = new PointF();
    private static final int DRAG = 1;
    private static final int ZOOM = 3;

    /**
     * Holds the last squared pointer spacing between events, and briefly holds the zoom ratio
     * during a move. The starting 5 is never divided into, because ZOOM is only set right after
     * scale is overwritten.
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
            if (callback != null)
                callback.onStateChanged(true);

            try {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = DRAG;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    // Returning here skips the spacing block, so the mode stays 2 and the next
                    // move restarts a drag from the remaining finger.
                    case MotionEvent.ACTION_POINTER_UP:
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
                            // Resetting lastPoint here keeps the first move after a lift from
                            // jumping by the distance between the fingers.
                            lastPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == ZOOM) {

                            float newDist = spacingSquared(event);
                            // This is the ratio of the current to the previous squared spacing. A
                            // spacing going from 100 to 110 px gives 12100 / 10000 = 1.21, which
                            // is passed to scaleBy.
                            scale = newDist / scale;
                            if (event.getPointerCount() > 1) {
                                mainTouchView.scaleBy(scale);

                            } else {
                                // With one pointer left, the gesture falls back to drag. The
                                // spacing block below then throws, so DRAG sticks.
                                touchMode = DRAG;
                            }

                            scale = newDist;
                        }
                        break;
                }
                // This block runs after every switch branch but a pointer up, so touchMode ends at
                // ZOOM and scale holds the current squared spacing. With one pointer, getX(1) throws
                // first and touchMode keeps its value from the switch.
                scale = spacingSquared(event);
                angle = computeAngle(event);
                touchMode = ZOOM;
                computeMidpoint(midPoint, event);
            } catch (Exception e) {
                // Any failure, including the expected index error with one pointer, is only
                // printed, and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }

            return true;
        }
    }

    /**
     * Returns the squared distance between pointer indices 0 and 1, with no square root: (0,0) and
     * (30,40) give 2500. Throws when fewer than two pointers are down.
     */
    public final float spacingSquared(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return x * x + y * y;
    }

    /**
     * Returns the direction in degrees, from -180 to 180, of the vector from pointer 1 to pointer
     * 0. Pointer 0 directly to the right of pointer 1 gives 0.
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
