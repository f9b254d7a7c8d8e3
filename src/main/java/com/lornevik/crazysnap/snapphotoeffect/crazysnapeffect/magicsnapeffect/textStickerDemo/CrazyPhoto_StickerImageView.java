package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.textStickerDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker whose content is a picture: a sticker resource, or the bitmap of a text.
 */
public class CrazyPhoto_StickerImageView extends CrazyPhoto_StickerView {
    public ImageView imageView;

    /**
     * The parent constructor calls getMainView, so imageView exists once this constructor returns.
     */
    public CrazyPhoto_StickerImageView(Context context, OnStickerTouchListener listener) {
        super(context, listener);
    }

    @Override
    public View getMainView() {
        // Called from the parent's constructor, before this class's fields are set.
        if (this.imageView == null) {
            this.imageView = new ImageView(getContext());
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return this.imageView;
    }

    public void setImageResource(int resId) {
        // imageView always exists after construction, so no null check is needed here.
        this.imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
