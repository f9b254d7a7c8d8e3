package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity;

import android.graphics.Bitmap;

/**
 * Holds the picture that every collage shows. The editor sets it when a photo is picked; nothing
 * starts this class as a screen.
 */
public class CrazyPhoto_MainActivity3 {
    /**
     * Static, so every collage shares it. It stays null until a photo is picked, and a cancelled
     * pick leaves it null.
     */
    public static Bitmap selectedBitmap;
}
