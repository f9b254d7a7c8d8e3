/*
 * Tests of adding, editing, selecting and deleting stickers in the editor. openPicker and
 * addSticker drive the round trip: tap the sticker tool, build the picker from the intent the
 * editor started for result, tap a grid item, and hand the picker's result back with
 * receiveResult. After that, the new sticker is the last child of save_layout. controlsShown
 * checks that a sticker's border, delete control and scale control are shown or hidden together.
 * SaveShareTest and TextTest reuse addSticker and controlsShown.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_FrameActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** Taps the sticker tool and starts the picker that it asks for. */
    static CrazyPhoto_FrameActivity openPicker(CrazyPhoto_CollageEditingActivity editor, ShadowActivity.IntentForResult[] request) {
        // The one-element array acts as an out parameter, giving callers the start-for-result
        // record they later need to deliver the picker's result. The editor must use request code
        // 100.
        editor.findViewById(R.id.llsticker).performClick();
        request[0] = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CrazyPhoto_FrameActivity.class.getName(), request[0].intent.getComponent().getClassName());
        assertEquals(100, request[0].requestCode);
        return Robolectric.buildActivity(CrazyPhoto_FrameActivity.class, request[0].intent).setup().get();
    }

    static int stickerRes(Activity activity, int n) {
        // getIdentifier returns 0 when no drawable named "st<n>" exists. Picker position i
        // corresponds to st(i+1).
        return activity.getResources().getIdentifier("st" + n, "drawable", activity.getPackageName());
    }

    static CrazyPhoto_StickerImageView addSticker(CrazyPhoto_CollageEditingActivity editor, int position) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        CrazyPhoto_FrameActivity picker = openPicker(editor, request);
        GridView grid = picker.findViewById(R.id.tattooGrid);
        // The grid click passes no view and uses the position as both position and id.
        grid.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the editor, matched to the original
        // request intent. The editor does not receive them until this call.
        shadowOf(editor).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs any work the editor posted while handling the result, so the sticker is
        // attached before it is read.
        idle();
        FrameLayout saveLayout = editor.findViewById(R.id.save_layout);
        // The newest sticker is taken to be the last child appended to save_layout.
        return (CrazyPhoto_StickerImageView) saveLayout.getChildAt(saveLayout.getChildCount() - 1);
    }

    static boolean controlsShown(CrazyPhoto_StickerImageView sticker) {
        // The border's visibility decides the result, and the two assertions fail at once if the
        // delete or scale control disagrees with it.
        boolean shown = sticker.border.getVisibility() == View.VISIBLE;
        assertEquals(shown, sticker.deleteControl.getVisibility() == View.VISIBLE);
        assertEquals(shown, sticker.scaleControl.getVisibility() == View.VISIBLE);
        return shown;
    }

    @Test
    public void pickingAStickerAddsItToTheCollage() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        CrazyPhoto_FrameActivity picker = openPicker(editor, new ShadowActivity.IntentForResult[1]);
        GridView grid = picker.findViewById(R.id.tattooGrid);
        // The picker offers 79 items, and item i is the id of st(i+1), so position 60 below yields
        // st61.
        assertEquals(79, grid.getAdapter().getCount());
        for (int i = 0; i < 79; i++) {
            assertEquals(stickerRes(picker, i + 1), grid.getAdapter().getItem(i));
        }

        CrazyPhoto_StickerImageView sticker = addSticker(editor, 60);
        // save_layout starts with one child, and the new sticker makes two.
        assertEquals(2, ((FrameLayout) editor.findViewById(R.id.save_layout)).getChildCount());
        Bitmap shown = shownBitmap(sticker.imageView);
        Bitmap st61 = BitmapFactory.decodeResource(editor.getResources(), stickerRes(editor, 61));
        // The centre pixel of the sticker's bitmap must equal pixel (32, 32) of st61, which ties
        // the sticker to the chosen drawable.
        assertEquals(st61.getPixel(32, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Each sticker gets a positive view id that the editor records in stickerIds.
        assertTrue(sticker.getId() > 0);
        assertTrue(editor.stickerIds.contains(sticker.getId()));
    }

    @Test
    public void leavingThePickerWithoutAChoiceAddsNoSticker() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        CrazyPhoto_FrameActivity picker = openPicker(editor, request);
        // Leaving by btnBack must finish the picker with RESULT_CANCELED. Delivering that with
        // null data must leave save_layout with only its first child.
        picker.findViewById(R.id.btnBack).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), null);
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.save_layout)).getChildCount());
    }

    @Test
    public void aStickerIsMovedScaledRotatedShownHiddenAndDeleted() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        CrazyPhoto_StickerImageView sticker = addSticker(editor, 4);
        FrameLayout saveLayout = editor.findViewById(R.id.save_layout);
        assertTrue(controlsShown(sticker));

        float x = sticker.getX();
        float y = sticker.getY();
        // A drag from (80, 80) by 50, 30 must move the sticker by exactly that amount and hide its
        // controls.
        drag(sticker, 80, 80, 50, 30);
        assertEquals(x + 50, sticker.getX(), 0.01f);
        assertEquals(y + 30, sticker.getY(), 0.01f);
        assertFalse(controlsShown(sticker));

        // A down and up at the same point with no move counts as a tap: it shows the controls and
        // leaves the position unchanged.
        touch(sticker, MotionEvent.ACTION_DOWN, 80, 80);
        touch(sticker, MotionEvent.ACTION_UP, 80, 80);
        assertTrue(controlsShown(sticker));
        assertEquals(x + 50, sticker.getX(), 0.01f);

        int[] parent = new int[2];
        saveLayout.getLocationOnScreen(parent);
        // The scale-control touches use screen coordinates built from save_layout's on-screen
        // position plus the sticker's centre, and the expected numbers rely on that.
        float centerX = parent[0] + sticker.getX() + sticker.getWidth() / 2f;
        float centerY = parent[1] + sticker.getY() + sticker.getHeight() / 2f;
        // Worked case: the touch starts 50 px right of the centre and ends 100 px below it. The
        // distance doubles from 50 to 100, giving scale 2, and the angle turns from 0 to 90
        // degrees, giving rotation 90.
        touch(sticker.scaleControl, MotionEvent.ACTION_DOWN, centerX + 50, centerY);
        touch(sticker.scaleControl, MotionEvent.ACTION_MOVE, centerX, centerY + 100);
        touch(sticker.scaleControl, MotionEvent.ACTION_UP, centerX, centerY + 100);
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(2f, sticker.getScaleY(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.01f);

        // A touch on save_layout at (2, 2), away from the sticker, must hide its controls.
        touch(saveLayout, MotionEvent.ACTION_DOWN, 2, 2);
        assertFalse(controlsShown(sticker));

        // The controls are shown again so the delete control can be clicked. Deleting detaches the
        // sticker and leaves save_layout with only its first child.
        sticker.setControlItemsHidden(false);
        sticker.deleteControl.performClick();
        assertNull(sticker.getParent());
        assertEquals(1, saveLayout.getChildCount());
    }

    @Test
    public void aTapShowsTheControlsOfTheTappedSticker() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        CrazyPhoto_StickerImageView first = addSticker(editor, 0);
        CrazyPhoto_StickerImageView second = addSticker(editor, 1);
        // editor.stickerImage refers to the most recently added sticker. Tapping the first sticker
        // must move the shown controls to it and hide the second's.
        assertSame(second, editor.stickerImage);
        touch(first, MotionEvent.ACTION_DOWN, 60, 60);
        touch(first, MotionEvent.ACTION_UP, 60, 60);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));
    }
}
