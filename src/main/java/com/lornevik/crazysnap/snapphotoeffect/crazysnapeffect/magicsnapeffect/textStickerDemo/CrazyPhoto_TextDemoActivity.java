package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

/**
 * Text screen: the typed text is drawn into textBitmap, which the editor then adds as a sticker.
 */
public class CrazyPhoto_TextDemoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the editor can read it after this screen finishes. Each Done replaces it.
     */
    public static Bitmap textBitmap;
    public EditText textField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_demo);
        this.textField = findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = this.textField.getText().toString();
        // An empty text has no size to draw, so the screen stays open.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        textBitmap = renderText(text);
        // RESULT_OK tells the caller that textBitmap now holds the new text.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Draws the text into a new bitmap just large enough to hold it.
     */
    public final Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 48 dp, so the text keeps its physical size on any screen density.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so descent minus ascent is the full line height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Placing the baseline at -ascent puts the top of the tallest glyph at y 0.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
