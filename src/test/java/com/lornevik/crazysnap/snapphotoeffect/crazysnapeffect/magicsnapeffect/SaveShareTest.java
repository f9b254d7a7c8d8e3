/*
 * One end-to-end test of saving and sharing. The editor gets a photo through pickPhoto and a
 * sticker through StickerTest.addSticker, then save is tapped. The test checks the JPEG written to
 * the PhotoCollage folder, the media-scan broadcast, the share screen the editor opens, and the
 * send intent that screen builds. The PlatformMediaImages shadow named in @Config is what lets the
 * picked content Uri decode to TestSupport.picture instead of a blank bitmap. Pixels are compared
 * with assertColorNear because JPEG compression shifts colors.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_ShareActivity;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_StickerImageView;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.PlatformMediaImages.class)
public class SaveShareTest {

    /**
     * Each color channel may differ by up to 24 of 255 to allow for JPEG loss, and alpha is not
     * compared. For example, an expected 0,160,0 accepts an actual 10,150,5.
     */
    static void assertColorNear(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    @Test
    public void saveWritesTheCollageAsShownAndTheShareScreenSendsIt() throws Exception {
        CrazyPhoto_CollageEditingActivity editor = startEditor();
        pickPhoto(editor);
        CrazyPhoto_StickerImageView sticker = StickerTest.addSticker(editor, 0);
        FrameLayout saveLayout = editor.findViewById(R.id.save_layout);
        Bitmap st1 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.st1);
        // The delete control's point is taken as the sticker's top-left plus half the control's
        // size. That is the control's centre when it sits in the sticker's top-left corner.
        int deleteX = (int) (sticker.getX() + sticker.deleteControl.getWidth() / 2);
        int deleteY = (int) (sticker.getY() + sticker.deleteControl.getHeight() / 2);
        // The control is visible before saving, so finding background at its point in the saved
        // picture shows that save hid the control for the capture.
        assertEquals(View.VISIBLE, sticker.deleteControl.getVisibility());

        editor.findViewById(R.id.iv_save).performClick();

        // savedFile and savedPath are static fields read right after the click without idling, so
        // the test expects the whole save to finish inside performClick.
        File saved = CrazyPhoto_CollageEditingActivity.savedFile;
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoCollage");
        assertEquals(folder.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.getName().endsWith(".jpeg"));
        assertEquals(saved.getAbsolutePath(), CrazyPhoto_CollageEditingActivity.savedPath);
        // inJustDecodeBounds makes the decode read only the header, which is enough to fill
        // outMimeType without allocating pixels.
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture must match save_layout's size exactly, that is, a 1:1 capture of that
        // layout.
        assertEquals(saveLayout.getWidth(), picture.getWidth());
        assertEquals(saveLayout.getHeight(), picture.getHeight());
        // The sticker is there, its delete control is not, and the collage shows around it.
        assertColorNear(st1.getPixel(32, 32), picture.getPixel((int) (sticker.getX() + sticker.getWidth() / 2), (int) (sticker.getY() + sticker.getHeight() / 2)));
        assertColorNear(BACKGROUND, picture.getPixel(deleteX, deleteY));
        assertColorNear(BACKGROUND, picture.getPixel(10, 10));

        List<Intent> broadcasts = shadowOf(editor.getApplication()).getBroadcastIntents();
        // The scan request for the saved file is expected to be the most recent broadcast the
        // application sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // The share screen receives the saved file's absolute path as a String under the "uri"
        // extra.
        Intent shareScreen = shadowOf(editor).getNextStartedActivity();
        assertEquals(CrazyPhoto_ShareActivity.class.getName(), shareScreen.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), shareScreen.getStringExtra("uri"));

        // The share activity is built from the very intent the editor started, so it reads the
        // same extra.
        CrazyPhoto_ShareActivity share = Robolectric.buildActivity(CrazyPhoto_ShareActivity.class, shareScreen).setup().get();
        Bitmap shown = shownBitmap((ImageView) share.findViewById(R.id.iv_saved));
        // sameAs compares size, config and every pixel, so the image shown on the share screen
        // must be decoded from the same saved file.
        assertTrue(shown.sameAs(picture));
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content Uri with a read grant rather than a file path.
        // Reading it back through the content resolver must give a bitmap identical to the saved
        // picture.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream sent = share.getContentResolver().openInputStream(stream)) {
            assertTrue(BitmapFactory.decodeStream(sent).sameAs(picture));
        }
    }
}
