package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows one picture under a matrix that the user pans and zooms. It is fitted at first to fill the
 * view. Every change renders what the view shows into a new bitmap of the view's size and hands it
 * to bitmapChangeListener, so a collage can copy it into its other cells.
 */
public class MaskScrollImageViewTouch extends ImageView {
    /**
     * Receives a new bitmap on every matrix change.
     */
    public BitmapChangeListener bitmapChangeListener;
    public OnMatrixChangedListener onMatrixChangedListener;
    public Bitmap picture;
    public Matrix pictureMatrix = new Matrix();
    public PointF lastTouch = new PointF();
    public float lastSpacing;

    public interface BitmapChangeListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(int state);
    }

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is required, otherwise the ImageView ignores the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Set before the fit, which reads picture. A new picture discards any pan or zoom.
        this.picture = bitmap;
        super.setImageBitmap(bitmap);
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every resize, so pan and zoom are lost whenever the size changes.
        fitPicture();
    }

    /**
     * Scales the picture so that it covers the whole view, centred.
     */
    public final void fitPicture() {
        if (this.picture == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Takes the larger ratio so that both sides cover the view. Example: a 90 by 60 picture in
        // a 300 by 300 view scales by 5 to 450 by 300, then shifts by -75 in x.
        float scale = Math.max(getWidth() / (float) this.picture.getWidth(), getHeight() / (float) this.picture.getHeight());
        this.pictureMatrix.setScale(scale, scale);
        this.pictureMatrix.postTranslate((getWidth() - this.picture.getWidth() * scale) / 2.0f, (getHeight() - this.picture.getHeight() * scale) / 2.0f);
        matrixChanged();
    }

    public void translateBy(float dx, float dy) {
        this.pictureMatrix.postTranslate(dx, dy);
        matrixChanged();
    }

    /**
     * Multiplies the zoom about the view's centre.
     */
    public void scaleBy(float factor) {
        // Pivots on the centre. A factor of 2 doubles the picture's size and leaves the centre
        // pixel in place.
        this.pictureMatrix.postScale(factor, factor, getWidth() / 2.0f, getHeight() / 2.0f);
        matrixChanged();
    }

    public final void matrixChanged() {
        // Without a picture, or before layout, nothing is rendered and no listener runs.
        if (this.picture == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        setImageMatrix(this.pictureMatrix);
        // Allocates a new full-size bitmap on every change, so a drag makes one per move event.
        Bitmap rendered = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Filtering smooths the scaled picture. Any area the picture does not cover stays
        // transparent.
        new Canvas(rendered).drawBitmap(this.picture, this.pictureMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (this.bitmapChangeListener != null) {
            this.bitmapChangeListener.onBitmapChanged(rendered);
        }
        if (this.onMatrixChangedListener != null) {
            this.onMatrixChangedListener.onMatrixChanged(0);
        }
    }

    /**
     * A drag pans the picture; a two-finger pinch zooms it by the ratio of the finger spacings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouch.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.lastSpacing = spacing(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer that stays down is the other of the first two. It becomes the drag
                // anchor, so the picture does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                this.lastTouch.set(event.getX(remaining), event.getY(remaining));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float newSpacing = spacing(event);
                    // Skips scaling when the previous gap is zero, for example two pointers on one
                    // spot.
                    if (this.lastSpacing > 0) {
                        scaleBy(newSpacing / this.lastSpacing);
                    }
                    this.lastSpacing = newSpacing;
                } else {
                    translateBy(event.getX() - this.lastTouch.x, event.getY() - this.lastTouch.y);
                    this.lastTouch.set(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    public final float spacing(MotionEvent event) {
        // Plain distance rather than squared, so the scale step is the gap ratio: a change from
        // 200 to 220 pixels gives 1.1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
