package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

import java.io.File;

/**
 * Shows the saved collage, whose path comes in the "uri" extra, and shares it. The file goes out
 * through the FileProvider, since a file Uri may not leave the app.
 */
public class CrazyPhoto_ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must name a readable image file, because both the preview and the share open
        // it.
        this.savedPath = getIntent().getStringExtra("uri");
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(this.savedPath));
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The authority is the package name plus ".provider", so it must match the provider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.savedPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant the receiving app cannot open the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }
}
