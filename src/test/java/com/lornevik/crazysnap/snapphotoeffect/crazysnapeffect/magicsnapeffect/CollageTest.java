/*
 * Runs Robolectric tests of the collage editor. They cover picking a photo through the pick
 * intent, a cancelled pick that changes nothing, and the picture in every cell of each of the 13
 * strip positions. They also cover moving and zooming by touch, and how the touch view fits and
 * renders. Cells are found by resource name, from iv_Image1 upwards, and checked through the
 * position and width of the picture's square in each cell's bitmap. The editor, pick and gesture
 * helpers come from TestSupport.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_MainActivity3;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_1;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_7;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.mirror.MaskScrollImageViewTouch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.PlatformMediaImages.class)
public class CollageTest {

    static List<ImageView> cells(View collage) {
        List<ImageView> cells = new ArrayList<>();
        for (int n = 1; ; n++) {
            // getIdentifier gives 0 when no such id exists, and findViewById gives null when this
            // layout lacks it; either ends the list, so cells are counted up to the first missing
            // number.
            int id = collage.getResources().getIdentifier("iv_Image" + n, "id", collage.getContext().getPackageName());
            ImageView cell = id == 0 ? null : collage.findViewById(id);
            if (cell == null) {
                return cells;
            }
            cells.add(cell);
        }
    }

    /** Every cell shows the picture: the green ground with the blue square across its middle. */
    static void assertShowsPicture(View collage) {
        for (ImageView cell : cells(collage)) {
            Bitmap shown = shownBitmap(cell);
            assertNotNull(shown);
            // The square must not begin at the cell's left edge, and the ground must show there at
            // mid-height.
            assertTrue(firstSquareColumn(shown) > 0);
            assertEquals(BACKGROUND, shown.getPixel(1, shown.getHeight() / 2));
        }
    }

    @Test
    public void pickingAPhotoPutsItIntoEveryCellOfTheFirstCollage() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        // Before any pick, no cell of the first collage has a bitmap.
        for (ImageView cell : cells(shownCollage(editor).getView())) {
            assertNull(shownBitmap(cell));
        }
        editor.findViewById(R.id.ll_adpic).performClick();
        // peek reads the pick request without taking it off the queue of started activities.
        ShadowActivity.IntentForResult pick = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(4, pick.requestCode);

        pickPhoto(editor);
        assertEquals(90, CrazyPhoto_MainActivity3.selectedBitmap.getWidth());
        assertTrue(shownCollage(editor) instanceof CrazyPhoto_Collage_1);
        assertEquals(5, cells(shownCollage(editor).getView()).size());
        assertShowsPicture(shownCollage(editor).getView());
    }

    @Test
    public void aCancelledPickChangesNothing() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        Object before = shownCollage(editor);
        editor.findViewById(R.id.ll_adpic).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must leave no picture and keep the very same fragment
        // object, not just one of the same class.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(CrazyPhoto_MainActivity3.selectedBitmap);
        assertSame(before, shownCollage(editor));
    }

    @Test
    public void everyCollageShowsThePickedPictureInAllItsCells() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        pickPhoto(editor);
        // Expected cell count for each strip position, in strip order.
        int[] cellCounts = {5, 5, 6, 6, 6, 10, 6, 5, 4, 6, 5, 6, 3};
        for (int p = 0; p < 13; p++) {
            EditorTest.stripRow(editor).getChildAt(p).performClick();
            idle();
            View collage = shownCollage(editor).getView();
            assertEquals("position " + p, cellCounts[p], cells(collage).size());
            assertShowsPicture(collage);
        }
    }

    /** A drag, also on after one finger of two lifts, moves the picture in every cell; a pinch zooms it. */
    @Test
    public void dragAndPinchMoveAndZoomThePictureInEveryCell() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        pickPhoto(editor);
        for (int p = 0; p < 13; p++) {
            EditorTest.stripRow(editor).getChildAt(p).performClick();
            idle();
            View collage = shownCollage(editor).getView();
            // Collage_1 and Collage_7 are touched on their touch view, the others on their first
            // cell.
            boolean ownTouch = shownCollage(editor) instanceof CrazyPhoto_Collage_1 || shownCollage(editor) instanceof CrazyPhoto_Collage_7;
            View touched = ownTouch ? collage.findViewById(R.id.mainTouchView) : collage.findViewById(R.id.iv_Image1);
            // The last cell is measured; the loop below then checks that every cell shows that
            // same bitmap.
            ImageView cell = cells(collage).get(cells(collage).size() - 1);

            int before = firstSquareColumn(shownBitmap(cell));
            drag(touched, 20, 20, 12, 0);
            // Within 1 px, the square moves by the drag's distance.
            assertEquals("position " + p, before + 12, firstSquareColumn(shownBitmap(cell)), 1);
            for (ImageView other : cells(collage)) {
                // assertSame: one shared render in every cell, not copies of it.
                assertSame(shownBitmap(cell), shownBitmap(other));
            }
            // With one finger of two lifted, the other drags on.
            before = firstSquareColumn(shownBitmap(cell));
            liftOneFingerAndDrag(touched, 40, 20, 20, -12);
            assertEquals("position " + p, before - 12, firstSquareColumn(shownBitmap(cell)), 1);

            int width = squareWidth(shownBitmap(cell));
            pinchOut(touched, 40, 20, 20);
            // Only a lower bound: the touch view zooms by the ratio of finger distances,
            // Collage_9's cell listener by its square, so one pinch zooms by different amounts.
            assertTrue("position " + p, squareWidth(shownBitmap(cell)) > width * 3 / 2);
        }
    }

    @Test
    public void theTouchViewFillsItselfWithThePictureAndRendersNothingWithoutOne() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        MaskScrollImageViewTouch touchView = shownCollage(editor).getView().findViewById(R.id.mainTouchView);
        final List<Bitmap> rendered = new ArrayList<>();
        touchView.bitmapChangeListener = new MaskScrollImageViewTouch.BitmapChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                rendered.add(bitmap);
            }
        };
        // There is no picture yet, so matrixChanged returns early and neither call renders.
        touchView.translateBy(5, 5);
        touchView.scaleBy(2);
        assertTrue(rendered.isEmpty());

        touchView.setImageBitmap(picture());
        // setImageBitmap fits the picture, and fitting renders exactly once.
        assertEquals(1, rendered.size());
        Bitmap fitted = rendered.get(0);
        assertEquals(touchView.getWidth(), fitted.getWidth());
        assertEquals(touchView.getHeight(), fitted.getHeight());
        // >>> 24 takes the alpha; opaque corners show that the cover scale, the larger of the two
        // view-to-picture ratios, leaves no empty edge.
        assertEquals(0xFF, fitted.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, fitted.getPixel(fitted.getWidth() - 1, fitted.getHeight() - 1) >>> 24);
        // Centred: the square sits as far from the left edge as from the right.
        int left = firstSquareColumn(fitted);
        assertEquals(left, fitted.getWidth() - left - squareWidth(fitted), 2);

        touchView.scaleBy(2);
        Bitmap zoomed = rendered.get(rendered.size() - 1);
        // scaleBy turns about the view's centre: the square doubles in width within 2 px, and its
        // centre stays at the view's middle because the fitted square was centred there.
        assertEquals(2 * squareWidth(fitted), squareWidth(zoomed), 2);
        assertEquals(fitted.getWidth() / 2, firstSquareColumn(zoomed) + squareWidth(zoomed) / 2, 2);
    }
}
