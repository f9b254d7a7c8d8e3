/*
 * Shared helpers for the Robolectric tests. startEditor launches the editor with the app's launch
 * intent after resetting two static fields. pickPhoto feeds the editor a generated PNG through a
 * registered content Uri. touch, drag, pinchOut, liftOneFingerAndDrag and touchTwo dispatch
 * synthetic MotionEvents. picture draws a fixed green image with a blue square, and
 * firstSquareColumn and squareWidth find that square in a bitmap's middle row.
 * PlatformMediaImages, with MediaReflector, applies only in tests that list it in @Config.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_MainActivity3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Starts the editor as the launcher does, feeds it a picture, and sends touches. */
public final class TestSupport {
    /**
     * firstSquareColumn and squareWidth compare SQUARE for exact equality, so any scaling or
     * blending that alters the blue pixels makes them miss.
     */
    public static final int BACKGROUND = Color.rgb(0, 160, 0);
    public static final int SQUARE = Color.rgb(0, 0, 255);

    private TestSupport() {
    }

    /**
     * Robolectric's own MediaStore shadow answers getBitmap with a blank bitmap; this one runs the
     * platform's getBitmap, which decodes what the content resolver serves.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector call reaches the real framework method, not this shadow, because
            // MediaReflector marks it @Direct. That avoids calling back into this method.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    public static CrazyPhoto_CollageEditingActivity startEditor() {
        // Both static fields are reset because static values can survive from an earlier test.
        CrazyPhoto_MainActivity3.selectedBitmap = null;
        CrazyPhoto_CollageEditingActivity.bottomMenuHidden = false;
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is the one the launcher would send; buildActivity still creates the
        // editor class given here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CrazyPhoto_CollageEditingActivity editor = Robolectric.buildActivity(CrazyPhoto_CollageEditingActivity.class, launch).setup().get();
        // Idling runs work posted during setup, such as committing the first collage, before the
        // editor is returned.
        idle();
        return editor;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A 90 x 90 green picture with a blue square in its middle third. */
    public static Bitmap picture() {
        // drawRect(30, 30, 60, 60) fills columns and rows 30 to 59. On this unscaled picture,
        // middle row 45 gives firstSquareColumn 30 and squareWidth 30.
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SQUARE);
        canvas.drawRect(30, 30, 60, 60, paint);
        return bitmap;
    }

    /** Taps the photo tool and answers the gallery pick with the picture's Uri. */
    public static void pickPhoto(CrazyPhoto_CollageEditingActivity editor) {
        editor.findViewById(R.id.ll_adpic).performClick();
        // The photo tool is expected to start an activity for result, and that request is taken as
        // the gallery pick.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The Uri is registered on the shadow content resolver, which then serves these PNG bytes
        // when the Uri is opened. PNG is lossless, so the decoded pixels match picture() exactly.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The pick is answered with RESULT_OK and the Uri as data, the shape a gallery pick
        // returns.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    public static Fragment shownCollage(Activity editor) {
        // The platform FragmentManager is used, so this finds only android.app.Fragment collages
        // placed in R.id.container.
        return editor.getFragmentManager().findFragmentById(R.id.container);
    }

    public static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns null when the view holds no drawable or a drawable that is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The first column of the blue square in the middle row, or -1. */
    public static int firstSquareColumn(Bitmap bitmap) {
        // Only the middle row is scanned, with exact color matching, and -1 means no pixel
        // matched.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() / 2) == SQUARE) {
                return x;
            }
        }
        return -1;
    }

    public static int squareWidth(Bitmap bitmap) {
        // Every matching pixel in the middle row is counted, including any outside one contiguous
        // run.
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() / 2) == SQUARE) {
                count++;
            }
        }
        return count;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both set to now, and metaState is 0. The event is
        // recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void drag(View view, float x, float y, float dx, float dy) {
        // Two moves, one halfway and one at the end, give handlers an intermediate step, and the
        // up lands on the final point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers around (x, y), from spacing apart to twice as far apart. */
    public static void pinchOut(View view, float x, float y, float spacing) {
        // Worked case with x = 100 and spacing = 40: the first finger goes down at 80, and the
        // second joins at 120 with pointer index 1 shifted into the action. They spread to 70 and
        // 130, then to 60 and 140. The first finger lifts at 60, where it last was.
        touch(view, MotionEvent.ACTION_DOWN, x - spacing / 2, y);
        touchTwo(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, spacing);
        touchTwo(view, MotionEvent.ACTION_MOVE, x, y, spacing * 1.5f);
        touchTwo(view, MotionEvent.ACTION_MOVE, x, y, spacing * 2);
        touchTwo(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, spacing * 2);
        touch(view, MotionEvent.ACTION_UP, x - spacing, y);
    }

    /** Two fingers down around (x, y); the second lifts and the first drags on by dx. */
    public static void liftOneFingerAndDrag(View view, float x, float y, float spacing, float dx) {
        // After the second finger lifts, the first moves from its own position x - spacing / 2 and
        // then drags on by dx. This tests one-finger handling that follows a two-finger start.
        touch(view, MotionEvent.ACTION_DOWN, x - spacing / 2, y);
        touchTwo(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, spacing);
        touchTwo(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, spacing);
        touch(view, MotionEvent.ACTION_MOVE, x - spacing / 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x - spacing / 2 + dx, y);
        touch(view, MotionEvent.ACTION_UP, x - spacing / 2 + dx, y);
    }

    private static void touchTwo(View view, int action, float x, float y, float spacing) {
        // Two pointers with ids 0 and 1 sit on the same y, spacing / 2 either side of x.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -spacing / 2 : spacing / 2);
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates, the arguments set metaState and buttonState to 0, x and y
        // precision to 1, and deviceId, edgeFlags, source and flags to 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
