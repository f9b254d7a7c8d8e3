package unnamed;

import android.widget.ImageView;

/**
 * Holds only static helpers and no state.
 */
public class ImageHelper {
    /**
     * Lets the picture fill the cell, cropping what does not fit.
     */
    public static void configure(ImageView imageView) {
        // Keeps the aspect ratio, so the picture is never stretched.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
