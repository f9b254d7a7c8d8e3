/*
 * Presents a grid of 79 drawable frames and hands back the one the user taps. onCreate tints the
 * status bar, binds the views, fills frameIds, wraps it in a FrameGridAdapter and attaches the
 * item listener, in an order where each step needs the field set by the one before. A tap copies
 * the drawable id into the static selectedFrameId, sets RESULT_OK and closes the screen. The back
 * button closes it without setting a result.
 */
package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

import java.util.ArrayList;

import unnamed.FrameGridAdapter;

public class CrazyPhoto_FrameActivity extends AppCompatActivity implements View.OnClickListener {

    public ArrayList<Integer> frameIds;
    public GridView frameGrid;
    /**
     * Static, so it outlives this activity and keeps the last pick across instances; a back press
     * leaves the earlier value in place rather than clearing it.
     */
    public static Integer selectedFrameId;
    public ImageView backButton;
    public int clickCount = 0;
    public FrameGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // setStatusBarColor exists only from API 21, hence the version check;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the status bar color
        // at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // bindViews must run before setAdapter, which dereferences frameGrid, and loadFrames must
        // run before the adapter is built, since the adapter receives frameIds.
        bindViews();
        loadFrames();

        adapter = new FrameGridAdapter(this, frameIds);
        frameGrid.setAdapter(adapter);

        setupGridListener();

    }

    public final void bindViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        // If activity_frame has no view with the id tattooGrid, findViewById returns null and the
        // setAdapter call in onCreate throws.
        frameGrid = findViewById(R.id.tattooGrid);
    }


    /**
     * Builds a fresh list on each call, holding st1 through st79 in ascending order; this order is
     * the grid order, because item clicks index the list by position.
     */
    public final void loadFrames() {
        frameIds = new ArrayList<>();
        frameIds.add(R.drawable.st1);
        frameIds.add(R.drawable.st2);
        frameIds.add(R.drawable.st3);
        frameIds.add(R.drawable.st4);
        frameIds.add(R.drawable.st5);
        frameIds.add(R.drawable.st6);
        frameIds.add(R.drawable.st7);
        frameIds.add(R.drawable.st8);
        frameIds.add(R.drawable.st9);
        frameIds.add(R.drawable.st10);
        frameIds.add(R.drawable.st11);
        frameIds.add(R.drawable.st12);
        frameIds.add(R.drawable.st13);
        frameIds.add(R.drawable.st14);
        frameIds.add(R.drawable.st15);
        frameIds.add(R.drawable.st16);
        frameIds.add(R.drawable.st17);
        frameIds.add(R.drawable.st18);
        frameIds.add(R.drawable.st19);
        frameIds.add(R.drawable.st20);
        frameIds.add(R.drawable.st21);
        frameIds.add(R.drawable.st22);
        frameIds.add(R.drawable.st23);
        frameIds.add(R.drawable.st24);
        frameIds.add(R.drawable.st25);
        frameIds.add(R.drawable.st26);
        frameIds.add(R.drawable.st27);
        frameIds.add(R.drawable.st28);
        frameIds.add(R.drawable.st29);
        frameIds.add(R.drawable.st30);
        frameIds.add(R.drawable.st31);
        frameIds.add(R.drawable.st32);
        frameIds.add(R.drawable.st33);
        frameIds.add(R.drawable.st34);
        frameIds.add(R.drawable.st35);
        frameIds.add(R.drawable.st36);
        frameIds.add(R.drawable.st37);
        frameIds.add(R.drawable.st38);
        frameIds.add(R.drawable.st39);
        frameIds.add(R.drawable.st40);
        frameIds.add(R.drawable.st41);
        frameIds.add(R.drawable.st42);
        frameIds.add(R.drawable.st43);
        frameIds.add(R.drawable.st44);
        frameIds.add(R.drawable.st45);
        frameIds.add(R.drawable.st46);

        frameIds.add(R.drawable.st47);
        frameIds.add(R.drawable.st48);
        frameIds.add(R.drawable.st49);
        frameIds.add(R.drawable.st50);
        frameIds.add(R.drawable.st51);
        frameIds.add(R.drawable.st52);
        frameIds.add(R.drawable.st53);
        frameIds.add(R.drawable.st54);
        frameIds.add(R.drawable.st55);
        frameIds.add(R.drawable.st56);
        frameIds.add(R.drawable.st57);
        frameIds.add(R.drawable.st58);
        frameIds.add(R.drawable.st59);
        frameIds.add(R.drawable.st60);
        frameIds.add(R.drawable.st61);
        frameIds.add(R.drawable.st62);
        frameIds.add(R.drawable.st63);
        frameIds.add(R.drawable.st64);
        frameIds.add(R.drawable.st65);
        frameIds.add(R.drawable.st66);
        frameIds.add(R.drawable.st67);
        frameIds.add(R.drawable.st68);
        frameIds.add(R.drawable.st69);
        frameIds.add(R.drawable.st70);
        frameIds.add(R.drawable.st71);
        frameIds.add(R.drawable.st72);
        frameIds.add(R.drawable.st73);
        frameIds.add(R.drawable.st74);
        frameIds.add(R.drawable.st75);
        frameIds.add(R.drawable.st76);
        frameIds.add(R.drawable.st77);
        frameIds.add(R.drawable.st78);
        frameIds.add(R.drawable.st79);

    }

    public final void setupGridListener() {
        frameGrid.setOnItemClickListener(new FrameItemClickListener());
    }

    @Override
    public void onClick(View v) {
        // Only btnBack registers this activity as its click listener, so any other id falls
        // through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btnBack:

                // Finishing without calling setResult gives the caller RESULT_CANCELED, so it
                // should not read selectedFrameId in that case.
                finish();
                return;
        }
    }

    public class FrameItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes frameIds directly, so tapping the first cell yields
            // R.drawable.st1 and position 78 yields R.drawable.st79; this holds only while the
            // adapter shows frameIds in list order.
            selectedFrameId = frameIds.get(position);
            // The chosen frame travels back through the static selectedFrameId rather than an
            // Intent extra, so the caller reads that field after this result.
            setResult(RESULT_OK);
            clickCount++;
            finish();
        }
    }
}
