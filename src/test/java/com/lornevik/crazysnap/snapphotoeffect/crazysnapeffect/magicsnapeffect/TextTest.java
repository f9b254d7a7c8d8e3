/*
 * Tests of the text tool. typeText opens the text screen from the request the editor starts with
 * code 101, types into et_text and taps done. Only if the screen finished does it hand the result
 * back to the editor. The rendered text is read from the static
 * CrazyPhoto_TextDemoActivity.textBitmap, which typeText clears first so that a bitmap left from
 * an earlier call or test cannot satisfy the checks. The empty-text test relies on that reset when
 * it expects the field to stay null.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.idle;
import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.shownBitmap;
import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.startEditor;
import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_StickerImageView;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_TextDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /**
     * A column counts as inked if any pixel in it has alpha above 128. Transparent background
     * pixels never count.
     */
    static boolean inkInColumn(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                return true;
            }
        }
        return false;
    }

    /** Types the text on the text screen that the text tool opens, taps done, and hands the result back. */
    static CrazyPhoto_TextDemoActivity typeText(CrazyPhoto_CollageEditingActivity editor, String text) {
        // Clearing the static field first means a later non-null value must come from this call.
        CrazyPhoto_TextDemoActivity.textBitmap = null;
        editor.findViewById(R.id.lltext).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        assertEquals(CrazyPhoto_TextDemoActivity.class.getName(), request.intent.getComponent().getClassName());
        CrazyPhoto_TextDemoActivity screen = Robolectric.buildActivity(CrazyPhoto_TextDemoActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
        screen.findViewById(R.id.btn_done).performClick();
        // A screen that stays open, as with empty text, gets no result delivered, so the editor is
        // left unchanged.
        if (screen.isFinishing()) {
            shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            idle();
        }
        return screen;
    }

    @Test
    public void typedTextIsAddedAsASticker() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        CrazyPhoto_TextDemoActivity screen = typeText(editor, "Hello world");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap text = CrazyPhoto_TextDemoActivity.textBitmap;
        // Just large enough: the ink reaches both ends, and two words are far wider than high.
        int margin = text.getWidth() / 20;
        boolean inkAtStart = false;
        boolean inkAtEnd = false;
        for (int x = 0; x < margin; x++) {
            inkAtStart |= inkInColumn(text, x);
            inkAtEnd |= inkInColumn(text, text.getWidth() - 1 - x);
        }
        assertTrue(inkAtStart && inkAtEnd);
        assertTrue(text.getWidth() > 3 * text.getHeight());

        FrameLayout saveLayout = editor.findViewById(R.id.save_layout);
        assertEquals(2, saveLayout.getChildCount());
        // The text sticker sits at index 1, after save_layout's first child. It must show the very
        // same bitmap instance as textBitmap, not a copy.
        CrazyPhoto_StickerImageView sticker = (CrazyPhoto_StickerImageView) saveLayout.getChildAt(1);
        assertSame(text, shownBitmap(sticker.imageView));
        // With a sticker added after it, a tap on the text shows the text's own controls.
        CrazyPhoto_StickerImageView picked = StickerTest.addSticker(editor, 0);
        touch(sticker, MotionEvent.ACTION_DOWN, 60, 60);
        touch(sticker, MotionEvent.ACTION_UP, 60, 60);
        assertTrue(StickerTest.controlsShown(sticker));
        assertFalse(StickerTest.controlsShown(picked));

        // textBitmap is the static field, refilled by this second typeText call. The single word
        // must come out narrower than two thirds of the two-word width, so the width tracks the
        // text.
        Bitmap oneWord = typeText(editor, "Hello").textBitmap;
        assertTrue(oneWord.getWidth() < text.getWidth() * 2 / 3);
    }

    @Test
    public void anEmptyTextKeepsTheScreenOpenAndSaysWhy() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        // Two spaces must count as empty text, so the screen stays open, shows the empty_text
        // toast, and leaves textBitmap null and save_layout unchanged.
        CrazyPhoto_TextDemoActivity screen = typeText(editor, "  ");
        assertFalse(screen.isFinishing());
        assertNull(CrazyPhoto_TextDemoActivity.textBitmap);
        assertEquals(screen.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.save_layout)).getChildCount());
    }
}
