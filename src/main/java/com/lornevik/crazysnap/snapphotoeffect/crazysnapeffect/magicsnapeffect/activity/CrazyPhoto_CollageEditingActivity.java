/*
 * Runs the collage editor. A horizontal thumbnail list picks one of thirteen collage fragments,
 * which is swapped into the container frame, and stickers and text images are added as movable
 * views on the save frame. Picking a photo, a sticker or a text image starts another activity, and
 * the result comes back through onActivityResult, which dispatches on the request code. Saving
 * draws the save frame into a bitmap, writes it as a JPEG under external storage and opens the
 * share screen with the file path. Images and picks move between activities through static fields,
 * not intent extras, and an interstitial ad is loaded ahead of time and shown after a save and on
 * every second use of some tools.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_1;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_10;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_12;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_13;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_14;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_2;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_3;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_4;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_5;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_6;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_7;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_8;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.fragment.CrazyPhoto_Collage_9;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_StickerImageView;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_StickerView;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo.CrazyPhoto_TextDemoActivity;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.CollageThumbAdapter;
import unnamed.StorageConstants;

/**
 * Implements View.OnClickListener so that a single onClick can dispatch on the clicked view's id
 * for the save button and the bottom tool buttons.
 */
public class CrazyPhoto_CollageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the last captured collage stays referenced after this activity finishes and is
     * visible to every instance.
     */
    public static Bitmap savedBitmap = null;
    /**
     * Drawable ids for the collage list; an item's index is the position that showSelectedCollage
     * maps to a fragment.
     */
    public static ArrayList<Integer> thumbnailIds = null;
    /**
     * Static and shared by every instance; while true, a save click only brings the bottom menu
     * back and does not save.
     */
    public static boolean bottomMenuHidden = false;
    /**
     * Set by saveBitmap on each save and cleared when the write fails, so null means the last save
     * did not succeed.
     */
    public static String savedPath;
    public static File savedFile = null;
    /**
     * List position of the chosen collage, 0 to 12; showSelectedCollage reads it, so it must be
     * set before that call.
     */
    public int selectedCollage = 0;
    /**
     * True while the container is unmirrored; each flip click toggles it along with the
     * container's Y rotation.
     */
    public boolean notFlipped = true;
    /**
     * Given to every sticker and text view; when any of them reports a touch, the controls on all
     * recorded stickers are hidden.
     */
    public CrazyPhoto_StickerView.OnStickerTouchListener stickerTouchListener = new CrazyPhoto_StickerView.OnStickerTouchListener() {
        @Override
        public void onStickerTouched() {
            CrazyPhoto_CollageEditingActivity.this.hideStickerControls();
        }
    };
    public LinearLayout bottomLayout;
    public Bitmap pickedBitmap;
    public CollageThumbAdapter collageAdapter;
    public HListView collageListView;
    public FrameLayout saveLayout;
    public ImageView collageButton;
    public ImageView addPicButton;
    public ImageView textButton;
    public ImageView flipButton;
    public ImageView stickerButton;
    public InterstitialAd interstitialAd;
    public ImageView saveButton;
    public CrazyPhoto_StickerImageView stickerImage;
    public Integer stickerResId;
    public int stickerId;
    /**
     * Ids of every sticker and text view added to saveLayout, kept so that hideStickerControls can
     * find them again.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * The three counters below trigger an ad on every second click of their tool, then drop back
     * to 0.
     */
    public int collageClicks = 0;
    public int flipClicks = 0;
    public int stickerClicks = 0;
    public FrameLayout containerLayout;

    /**
     * Rebuilds the static list on each call, so it never holds duplicates. The order must match
     * the branches of showSelectedCollage: the third entry (index 2) selects Collage_12.
     */
    public static void initThumbnails() {
        thumbnailIds = new ArrayList<>();
        thumbnailIds.add(R.drawable.thum1);
        thumbnailIds.add(R.drawable.thum2);
        thumbnailIds.add(R.drawable.thum3);
        thumbnailIds.add(R.drawable.thum4);
        thumbnailIds.add(R.drawable.thum5);
        thumbnailIds.add(R.drawable.thum6);
        thumbnailIds.add(R.drawable.thum7);
        thumbnailIds.add(R.drawable.thum8);
        thumbnailIds.add(R.drawable.thum9);
        thumbnailIds.add(R.drawable.thum10);
        thumbnailIds.add(R.drawable.thum11);
        thumbnailIds.add(R.drawable.thum12);
        thumbnailIds.add(R.drawable.thum13);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_collage_editing);
        initViews();
        loadInterstitialAd();
        // selectedCollage is still 0 here, so Collage_1 is the first collage shown.
        showSelectedCollage();
    }

    /**
     * Finds the views that every other method uses and attaches the background listeners. It must
     * run after setContentView and before any click or result can arrive.
     */
    public final void initViews() {
        this.bottomLayout = (LinearLayout) findViewById(R.id.ll_abc);
        this.saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        this.containerLayout = (FrameLayout) findViewById(R.id.container);
        this.collageButton = (ImageView) findViewById(R.id.iv_collage);
        this.addPicButton = (ImageView) findViewById(R.id.iv_addpic);
        this.flipButton = (ImageView) findViewById(R.id.iv_Flip);
        this.textButton = (ImageView) findViewById(R.id.iv_Text);
        this.stickerButton = (ImageView) findViewById(R.id.iv_Sticker);
        this.collageButton.setBackgroundResource(R.drawable.snap);
        this.saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the bottom menu and the save icon, the same work the save button
                // does when the menu is hidden.
                CrazyPhoto_CollageEditingActivity.this.findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                CrazyPhoto_CollageEditingActivity.bottomMenuHidden = false;
                CrazyPhoto_CollageEditingActivity.this.saveButton.setImageResource(R.drawable.ic_save);
            }
        });
        // Returning true consumes the touch, so any touch on the background hides the controls of
        // every sticker.
        this.saveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                CrazyPhoto_CollageEditingActivity.this.hideStickerControls();
                return true;
            }
        });
        this.containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                CrazyPhoto_CollageEditingActivity.this.hideStickerControls();
                return true;
            }
        });
        this.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrazyPhoto_CollageEditingActivity.this.hideStickerControls();
            }
        });
        this.collageListView = (HListView) findViewById(R.id.hlv_Collage);
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        // Runs last because it needs collageListView, which is assigned just above.
        initCollageList();
    }

    /**
     * Fills the horizontal list from the static thumbnail ids and turns a tap into a collage
     * change.
     */
    public final void initCollageList() {
        initThumbnails();
        this.collageAdapter = new CollageThumbAdapter(this, thumbnailIds);
        this.collageListView.setAdapter(this.collageAdapter);
        this.collageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped item is highlighted first, then the position is stored and the
                // matching fragment replaces the current one.
                CrazyPhoto_CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CrazyPhoto_CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                CrazyPhoto_CollageEditingActivity.this.selectedCollage = position;
                CrazyPhoto_CollageEditingActivity.this.showSelectedCollage();
            }
        });
    }

    public final void hideCollageList() {
        // INVISIBLE, so the list keeps its space in the layout. The llcollage branch makes it
        // VISIBLE again.
        this.collageListView.setVisibility(View.INVISIBLE);
        // The animation plays on the whole bottom layout on each call, including from the
        // llcollage branch, which shows the list again right after.
        this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom));
    }

    /**
     * For each recorded id, looks up the view inside saveLayout and hides its control items. Ids
     * with no matching view, or whose view is not a sticker view, are skipped.
     */
    public final void hideStickerControls() {
        for (int k = 0; k < this.stickerIds.size(); k++) {
            View v = this.saveLayout.findViewById(this.stickerIds.get(k));
            if (v instanceof CrazyPhoto_StickerImageView) {
                ((CrazyPhoto_StickerImageView) v).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Loading is asynchronous: the field is set only in onAdLoaded, so until then
     * showInterstitialAd finds null and starts another load.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_full_screen2), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                CrazyPhoto_CollageEditingActivity.this.interstitialAd = interstitialAd;
                // Clearing the field after a dismissal or a failed show means an ad instance is
                // shown at most once; the next show request then starts a fresh load.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        CrazyPhoto_CollageEditingActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        CrazyPhoto_CollageEditingActivity.this.interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // With the field null, the next showInterstitialAd call retries the load instead
                // of showing.
                CrazyPhoto_CollageEditingActivity.this.interstitialAd = null;
                String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage());
            }
        });
    }

    /**
     * A call that finds no ad ready shows nothing and only starts a load, so the ad appears on a
     * later request. For example, the first save after a failed load shows no ad.
     */
    public final void showInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        } else {
            loadInterstitialAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                try {
                    // The picked image goes into the static CrazyPhoto_MainActivity3.selectedBitmap
                    // before the fragment is built, so the new fragment can read it. Whatever the
                    // selected collage was, Collage_1 is shown afterwards. A failed decode is only
                    // logged and the current collage stays.
                    this.pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    CrazyPhoto_MainActivity3.selectedBitmap = this.pickedBitmap;
                    // These only request a collection before the new fragment is built; the
                    // runtime may ignore them.
                    System.gc();
                    Runtime.getRuntime().gc();
                    getFragmentManager().beginTransaction().replace(R.id.container, new CrazyPhoto_Collage_1(), "CrazyPhoto_Collage_1").commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 100) {
                // Request 100 comes from the sticker picker started in the llsticker branch.
                addStickerImage();
            } else if (requestCode == 101) {
                // Request 101 comes from the text screen started in the lltext branch.
                addTextImage();
            } else if (requestCode == 11) {
                // Request 11 ends this editor and reports success to whichever activity started
                // it.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Maps a list position to a collage fragment and replaces whatever is in the container. For
     * example, position 4 shows Collage_5 and position 10 shows Collage_3. Positions 0 and 1 are
     * replaced unconditionally; positions 2 to 12 only on API level HONEYCOMB or higher. Any other
     * value leaves the container as it is. Each fragment is added with its class name as the tag.
     */
    public final void showSelectedCollage() {
        int CollageNo = this.selectedCollage;
        FragmentTransaction fragmentTransaction = null;
        if (CollageNo == 0) {
            // Each branch first asks for a collection, then builds and commits a new fragment
            // instance.
            System.gc();
            Runtime.getRuntime().gc();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_1(), "CrazyPhoto_Collage_1").commit();
        } else if (CollageNo == 1) {
            System.gc();
            Runtime.getRuntime().gc();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_2(), "CrazyPhoto_Collage_2").commit();
        } else if (CollageNo == 2) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_12(), "CrazyPhoto_Collage_12").commit();
            }
        } else if (CollageNo == 3) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_13(), "CrazyPhoto_Collage_13").commit();
            }
        } else if (CollageNo == 4) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_5(), "CrazyPhoto_Collage_5").commit();
            }
        } else if (CollageNo == 5) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_6(), "CrazyPhoto_Collage_6").commit();
            }
        } else if (CollageNo == 6) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_7(), "CrazyPhoto_Collage_7").commit();
            }
        } else if (CollageNo == 7) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_8(), "CrazyPhoto_Collage_8").commit();
            }
        } else if (CollageNo == 8) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_9(), "CrazyPhoto_Collage_9").commit();
            }
        } else if (CollageNo == 9) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_10(), "CrazyPhoto_Collage_10").commit();
            }
        } else if (CollageNo == 10) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_3(), "CrazyPhoto_Collage_3").commit();
            }
        } else if (CollageNo == 11) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_4(), "CrazyPhoto_Collage_4").commit();
            }
        } else if (CollageNo == 12) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new CrazyPhoto_Collage_14(), "CrazyPhoto_Collage_14").commit();
            }
        }
    }

    /**
     * Adds the sticker picked in the frame screen as a new view on top of saveLayout's earlier
     * children. CrazyPhoto_FrameActivity.selectedFrameId must already hold a non-null drawable id,
     * because setImageResource unboxes it.
     */
    public final void addStickerImage() {
        this.stickerImage = new CrazyPhoto_StickerImageView(this, this.stickerTouchListener);
        this.stickerResId = CrazyPhoto_FrameActivity.selectedFrameId;
        this.stickerImage.setImageResource(this.stickerResId);
        // A random view id, made non-negative below; it is not checked against the ids already in
        // use.
        this.stickerId = new Random().nextInt();
        // view ids are kept non-negative
        if (this.stickerId < 0) {
            // Subtracting twice the value flips the sign: -7 becomes -7 - (-14) = 7.
            this.stickerId -= this.stickerId * 2;
        }
        this.stickerImage.setId(this.stickerId);
        // Recorded so that hideStickerControls can later find this view by id inside saveLayout.
        this.stickerIds.add(this.stickerId);
        // A click shows the controls of the clicked sticker only; the others keep their current
        // state.
        this.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CrazyPhoto_StickerImageView) view).setControlItemsHidden(false);
            }
        });
        this.saveLayout.addView(this.stickerImage);
    }

    /**
     * Same steps as addStickerImage, but the image is the bitmap left in
     * CrazyPhoto_TextDemoActivity.textBitmap, and the view is built with the application context.
     */
    public final void addTextImage() {
        this.stickerImage = new CrazyPhoto_StickerImageView(getApplicationContext(), this.stickerTouchListener);
        this.stickerImage.setImageBitmap(CrazyPhoto_TextDemoActivity.textBitmap);
        this.stickerId = new Random().nextInt();
        // view ids are kept non-negative
        if (this.stickerId < 0) {
            this.stickerId -= this.stickerId * 2;
        }
        this.stickerImage.setId(this.stickerId);
        this.stickerIds.add(this.stickerId);
        this.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CrazyPhoto_StickerImageView) view).setControlItemsHidden(false);
            }
        });
        this.saveLayout.addView(this.stickerImage);
    }

    /**
     * The file name is a timestamp with second resolution. Two saves within the same second write
     * to the same name, and the later one replaces the earlier. On a write failure the exception
     * is logged and savedPath is cleared, so saveAndShare shares nothing.
     */
    public void saveBitmap(Bitmap bitmap) {
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + StorageConstants.folderName);
        // The return value is not checked; it is false when the folder already exists, which is
        // the common case.
        myDir.mkdirs();
        // Used only for its name: the 15-character yyyyMMdd_HHmmss stamp plus ".jpeg", 20
        // characters in all.
        File timestampFile = new File(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        savedFile = new File(myDir, timestampFile.getName());
        savedFile.renameTo(savedFile);
        String attachFile = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + StorageConstants.folderName + timestampFile.getName();
        // Assigned before the write so that the catch block can clear it; saveAndShare passes this
        // string to the share screen.
        savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + StorageConstants.folderName + timestampFile.getName();
        try {
            OutputStream out = new FileOutputStream(savedFile);
            // JPEG at quality 100, the highest setting of Bitmap.compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so that gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(attachFile)));
        } catch (Exception e) {
            e.printStackTrace();
            savedPath = null;
        }
    }

    /**
     * Draws the view into a new bitmap at its current size. The view must be laid out with a
     * non-zero width and height, or createBitmap throws. At ARGB_8888 each pixel takes 4 bytes, so
     * a 1080×1080 view uses 1080 × 1080 × 4 = 4,665,600 bytes.
     */
    public final Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Captures the save frame with its stickers, writes it and opens the share screen. On failure
     * it shows a toast and stays here.
     */
    public final void saveAndShare() {
        savedBitmap = getBitmapFromView(this.saveLayout);
        saveBitmap(savedBitmap);
        // Reliable because saveBitmap reassigns savedPath on every call, so a path left over from
        // an earlier save cannot pass this check.
        if (savedPath == null) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(this, CrazyPhoto_ShareActivity.class);
        // The "uri" extra carries a plain file-system path string, not a parsed Uri.
        shareIntent.putExtra("uri", savedPath);
        startActivity(shareIntent);
    }

    /**
     * Request code 4 matches the branch in onActivityResult that decodes the picked image.
     */
    public final void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                return;
            case R.id.iv_save:
                // Hidden first, so that sticker controls are not visible when the save frame is
                // drawn into the bitmap.
                hideStickerControls();
                // While the menu is hidden, a click only restores it and the save icon; nothing is
                // saved on that click.
                if (bottomMenuHidden) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    bottomMenuHidden = false;
                    this.saveButton.setImageResource(R.drawable.ic_save);
                    return;
                }
                // Order on save: the list hides with its animation, the image is written and the
                // share screen starts, then the ad is shown or loaded.
                hideCollageList();
                saveAndShare();
                showInterstitialAd();
                return;
            case R.id.ll_adpic:
                // Each tool branch sets the five tool buttons to the same fixed drawables before
                // doing its own work.
                this.collageButton.setBackgroundResource(R.drawable.snap);
                this.addPicButton.setBackgroundResource(R.drawable.photo);
                this.flipButton.setBackgroundResource(R.drawable.flip);
                this.stickerButton.setBackgroundResource(R.drawable.smile);
                this.textButton.setBackgroundResource(R.drawable.text);
                openGallery();
                return;
            case R.id.llcollage:
                // Clicks 1 and 3 show no ad, while clicks 2 and 4 request one and reset the
                // counter to 0. The flip and sticker counters below work the same way.
                this.collageClicks++;
                if (this.collageClicks == 2) {
                    showInterstitialAd();
                    this.collageClicks = 0;
                }
                hideCollageList();
                this.collageButton.setBackgroundResource(R.drawable.snap);
                this.addPicButton.setBackgroundResource(R.drawable.photo);
                this.flipButton.setBackgroundResource(R.drawable.flip);
                this.stickerButton.setBackgroundResource(R.drawable.smile);
                this.textButton.setBackgroundResource(R.drawable.text);
                this.collageListView.setVisibility(View.VISIBLE);
                return;
            case R.id.llflip:
                this.flipClicks++;
                if (this.flipClicks == 2) {
                    showInterstitialAd();
                    this.flipClicks = 0;
                }
                this.collageButton.setBackgroundResource(R.drawable.snap);
                this.addPicButton.setBackgroundResource(R.drawable.photo);
                this.flipButton.setBackgroundResource(R.drawable.flip);
                this.stickerButton.setBackgroundResource(R.drawable.smile);
                this.textButton.setBackgroundResource(R.drawable.text);
                // The first flip mirrors the container at 180°; the next sets 360°, which looks
                // the same as unrotated, and marks it unflipped again.
                if (this.notFlipped) {
                    this.containerLayout.setRotationY(180.0f);
                    this.notFlipped = false;
                    return;
                }
                this.containerLayout.setRotationY(360.0f);
                this.notFlipped = true;
                return;
            case R.id.llsticker:
                this.stickerClicks++;
                if (this.stickerClicks == 2) {
                    showInterstitialAd();
                    this.stickerClicks = 0;
                }
                this.collageButton.setBackgroundResource(R.drawable.snap);
                this.addPicButton.setBackgroundResource(R.drawable.photo);
                this.flipButton.setBackgroundResource(R.drawable.flip);
                this.stickerButton.setBackgroundResource(R.drawable.smile);
                this.textButton.setBackgroundResource(R.drawable.text);
                // The sticker result comes back as request 100 and is added by addStickerImage.
                startActivityForResult(new Intent(this, CrazyPhoto_FrameActivity.class), 100);
                return;
            case R.id.lltext:
                this.collageButton.setBackgroundResource(R.drawable.snap);
                this.addPicButton.setBackgroundResource(R.drawable.photo);
                this.flipButton.setBackgroundResource(R.drawable.flip);
                this.stickerButton.setBackgroundResource(R.drawable.smile);
                this.textButton.setBackgroundResource(R.drawable.text);
                // The text result comes back as request 101 and is added by addTextImage.
                startActivityForResult(new Intent(this, CrazyPhoto_TextDemoActivity.class), 101);
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
