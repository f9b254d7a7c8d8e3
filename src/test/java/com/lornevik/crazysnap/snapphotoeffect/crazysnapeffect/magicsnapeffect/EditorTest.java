/*
 * Robolectric tests of the collage editor screen. Each test starts a fresh editor with
 * TestSupport.startEditor, taps its tool views by id with performClick, and then checks the
 * fragment shown in R.id.container, view state, or the activity's interstitialAd field. The strip
 * test uses COLLAGE_AT to map each strip position to the fragment class it expects, and stripRow
 * to reach the strip's item views. The ad test depends on the order of its taps, because the field
 * state expected after each tap follows from the taps before it.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.idle;
import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.shownCollage;
import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.*;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /** The fragment that showSelectedCollage names for each strip position. */
    static final Class<?>[] COLLAGE_AT = {
            CrazyPhoto_Collage_1.class, CrazyPhoto_Collage_2.class, CrazyPhoto_Collage_12.class,
            CrazyPhoto_Collage_13.class, CrazyPhoto_Collage_5.class, CrazyPhoto_Collage_6.class,
            CrazyPhoto_Collage_7.class, CrazyPhoto_Collage_8.class, CrazyPhoto_Collage_9.class,
            CrazyPhoto_Collage_10.class, CrazyPhoto_Collage_3.class, CrazyPhoto_Collage_4.class,
            CrazyPhoto_Collage_14.class};

    /**
     * The strip's first child is cast to a ViewGroup whose children are the tappable collage
     * items. The strip test expects 13 of them, one per COLLAGE_AT entry, so a change to the
     * strip's item layout breaks this cast and the counts below.
     */
    static ViewGroup stripRow(CrazyPhoto_CollageEditingActivity editor) {
        return (ViewGroup) ((HListView) editor.findViewById(R.id.hlv_Collage)).getChildAt(0);
    }

    @Test
    public void startsOnTheFirstCollage() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        assertTrue(shownCollage(editor) instanceof CrazyPhoto_Collage_1);
        // The collage fragment's root view must be attached directly under R.id.container, not
        // nested deeper.
        assertSame(editor.findViewById(R.id.container), shownCollage(editor).getView().getParent());
    }

    @Test
    public void choosingACollageShowsItAndMarksItInTheStrip() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        editor.findViewById(R.id.llcollage).performClick();
        HListView strip = editor.findViewById(R.id.hlv_Collage);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(13, stripRow(editor).getChildCount());
        // After each tap the main looper is idled so the fragment change is committed before
        // shownCollage reads the container.
        for (int p = 0; p < 13; p++) {
            stripRow(editor).getChildAt(p).performClick();
            idle();
            assertEquals(COLLAGE_AT[p], shownCollage(editor).getClass());
            // Only the tapped item may carry a background: after tapping position 3, item 3 must
            // have a non-null background and the other 12 none, so the marker moves with each tap
            // rather than piling up.
            for (int q = 0; q < 13; q++) {
                assertEquals("position " + q + " after tapping " + p, q == p, stripRow(editor).getChildAt(q).getBackground() != null);
            }
        }
    }

    @Test
    public void flipMirrorsTheCollageAndASecondTapRestoresIt() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        View container = editor.findViewById(R.id.container);
        editor.findViewById(R.id.llflip).performClick();
        assertEquals(180f, container.getRotationY(), 0f);
        editor.findViewById(R.id.llflip).performClick();
        // The second flip is checked modulo 360, so a rotationY of either 0 or 360 passes.
        assertEquals(0f, container.getRotationY() % 360f, 0f);
    }

    @Test
    public void backFinishesTheEditor() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        editor.findViewById(R.id.iv_Back).performClick();
        assertTrue(editor.isFinishing());
    }

    /** A shown ad is dismissed and dropped; the next attempt loads a new one. */
    @Test
    public void adIsShownOnSaveAndOnEverySecondToolTap() {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        // startEditor is expected to leave an ad already loaded in the field.
        InterstitialAd loaded = editor.interstitialAd;
        assertNotNull(loaded);
        editor.findViewById(R.id.llcollage).performClick();
        assertSame(loaded, editor.interstitialAd);
        // The second collage tap is expected to show the held ad, after which the field is cleared
        // to null.
        editor.findViewById(R.id.llcollage).performClick();
        assertNull(editor.interstitialAd);

        // With no ad held, the second flip tap is expected to load a fresh instance instead of
        // showing one, so the field becomes non-null and differs from the first ad.
        editor.findViewById(R.id.llflip).performClick();
        editor.findViewById(R.id.llflip).performClick();
        assertNotNull(editor.interstitialAd);
        assertNotSame(loaded, editor.interstitialAd);

        editor.findViewById(R.id.llsticker).performClick();
        assertNotNull(editor.interstitialAd);
        editor.findViewById(R.id.llsticker).performClick();
        assertNull(editor.interstitialAd);

        // Called directly while the field is null, showInterstitialAd is expected to load a new
        // ad. Save then shows it on its first tap and clears the field.
        editor.showInterstitialAd();
        assertNotNull(editor.interstitialAd);
        editor.findViewById(R.id.iv_save).performClick();
        assertNull(editor.interstitialAd);
    }
}
