/*
 * Builds a square sticker of a fixed 160 dp, stacking a border, the content from getMainView, a
 * delete control at the top-left and a scale-and-rotate handle at the bottom-right. Moves use raw
 * screen coordinates measured from where the touch went down. The handle works around the
 * sticker's centre on screen. Because of this, both stay correct while the sticker itself moves,
 * scales and turns. The drag fields and the handle fields are written on a down event and read on
 * the moves that follow it.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

/**
 * A sticker: its content inside a border, with a control that deletes it and a handle that scales
 * and rotates it about its centre. A drag on the sticker moves it, any touch on it is reported to
 * the listener, and a tap without a drag performs a click.
 */
public abstract class CrazyPhoto_StickerView extends FrameLayout {
    /**
     * Told of every touch event on the sticker body, moves included, not just the first; may be
     * null.
     */
    public OnStickerTouchListener stickerTouchListener;
    public View border;
    public ImageView deleteControl;
    public ImageView scaleControl;
    /**
     * The finger's screen position and the sticker's own position at the last down; a move places
     * the sticker at that start plus the finger's offset.
     */
    public float downRawX, downRawY, startX, startY;
    /**
     * Latched true once the finger passes the touch slop, and cleared only by the next down.
     */
    public boolean dragging;
    /**
     * Handle state: the sticker's centre on screen, plus the finger's distance and angle from it
     * and the sticker's scale and rotation, all taken when the handle went down.
     */
    public float centerX, centerY, startDistance, startAngle, startScale, startRotation;

    public interface OnStickerTouchListener {
        void onStickerTouched();
    }

    public CrazyPhoto_StickerView(Context context, OnStickerTouchListener listener) {
        super(context);
        this.stickerTouchListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int controlSize = (int) (28 * density);
        // Sizes in dp are turned into pixels. Insetting the border by half a control puts each
        // control's centre on a border corner: at density 2 a control is 56 px and the inset 28
        // px, so in the 320 px sticker the border spans 28 to 292 and the top-left control, 0 to
        // 56, is centred on 28.
        int inset = controlSize / 2;
        setLayoutParams(new FrameLayout.LayoutParams((int) (160 * density), (int) (160 * density), Gravity.CENTER));

        this.border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) (2 * density), context.getResources().getColor(R.color.stickerBorder));
        this.border.setBackground(frame);
        addView(this.border, insetParams(inset));
        // getMainView runs inside this constructor, before any subclass field initializer or
        // constructor body; the content sits a further 4 dp inside the border.
        addView(getMainView(), insetParams(inset + (int) (4 * density)));

        this.deleteControl = new ImageView(context);
        this.deleteControl.setImageResource(R.drawable.sticker_delete);
        // Deleting detaches the whole sticker from the view that holds it.
        this.deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(CrazyPhoto_StickerView.this);
            }
        });
        // Added after the content, so FrameLayout draws the controls above it and offers them
        // touches first.
        addView(this.deleteControl, new FrameLayout.LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.LEFT));

        this.scaleControl = new ImageView(context);
        this.scaleControl.setImageResource(R.drawable.sticker_scale);
        // The handle consumes its own events, so a drag on it never reaches the sticker's
        // onTouchEvent.
        this.scaleControl.setOnTouchListener(new ScaleRotateListener());
        addView(this.scaleControl, new FrameLayout.LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * The sticker's content, built once.
     */
    public abstract View getMainView();

    public final FrameLayout.LayoutParams insetParams(int inset) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        return params;
    }

    public void setControlItemsHidden(boolean hidden) {
        // Only the frame and the two controls change; the content stays shown.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        this.border.setVisibility(visibility);
        this.deleteControl.setVisibility(visibility);
        this.scaleControl.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.stickerTouchListener != null) {
            this.stickerTouchListener.onStickerTouched();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they do not shift as setX and setY move the
                // sticker under the finger.
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.startX = getX();
                this.startY = getY();
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - this.downRawX;
                float dy = event.getRawY() - this.downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a slop of 16 px, a finger 10 px away leaves the sticker still; at 20 px it
                // moves to its start plus 20, so the slop distance is kept rather than lost.
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    setX(this.startX + dx);
                    setY(this.startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!this.dragging) {
                    // Only a touch that never passed the slop counts as a click.
                    performClick();
                }
                break;
        }
        // Consumes every event, so the moves and the up of the gesture keep arriving here.
        return true;
    }

    /**
     * Dragging the handle scales the sticker by the change of its distance from the sticker's
     * centre, and rotates it by the change of its angle around that centre.
     */
    public class ScaleRotateListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    int[] parentOnScreen = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentOnScreen);
                    // getX includes translation, and scaling and rotation turn about the default
                    // pivot at the view's centre, so this screen point stays put while the handle
                    // is dragged.
                    centerX = parentOnScreen[0] + getX() + getWidth() / 2.0f;
                    centerY = parentOnScreen[1] + getY() + getHeight() / 2.0f;
                    startDistance = distanceFromCenter(event);
                    startAngle = angleAroundCenter(event);
                    startScale = getScaleX();
                    startRotation = getRotation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A down exactly on the centre gives a zero start distance, and scaling is
                    // then skipped rather than dividing by it.
                    if (startDistance > 0) {
                        // Relative to the start, not to the last move: starting 100 px from the
                        // centre at scale 1 and dragging to 150 px gives 1.5.
                        float scale = startScale * distanceFromCenter(event) / startDistance;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    // atan2 gives -180 to 180 degrees; when the finger crosses that seam the
                    // difference jumps by 360, which leaves the sticker turned the same way.
                    setRotation(startRotation + angleAroundCenter(event) - startAngle);
                    break;
            }
            return true;
        }
    }

    public final float distanceFromCenter(MotionEvent event) {
        // Raw coordinates, because the handle is a child of the sticker and its own event
        // coordinates turn and scale with it.
        return (float) Math.hypot(event.getRawX() - this.centerX, event.getRawY() - this.centerY);
    }

    public final float angleAroundCenter(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - this.centerY, event.getRawX() - this.centerX));
    }
}
