/*
 * Marks one position of the image strip: every thumbnail gets a 4 dp padding, and only the
 * selected one gets the thumbSelected colour behind it, which shows in that padding as a frame.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

import java.util.ArrayList;

/**
 * The collage strip: one thumbnail a collage. The selected one sits on a coloured frame.
 */
public class CollageThumbAdapter extends FrameGridAdapter {
    /**
     * Starts at 0, so the first thumbnail is framed before any choice.
     */
    public int selectedPosition = 0;

    public CollageThumbAdapter(Context context, ArrayList<Integer> thumbnailIds) {
        super(context, thumbnailIds);
    }

    public void setSelectedPosition(int position) {
        // Only stores the position; thumbnails already shown keep their look until the list asks
        // for them again.
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View thumbnail = super.getView(position, convertView, parent);
        int frame = (int) (4 * this.context.getResources().getDisplayMetrics().density);
        thumbnail.setPadding(frame, frame, frame, frame);
        // Cleared for the others, since a reused view may still carry the frame of the position it
        // showed before.
        thumbnail.setBackgroundResource(position == this.selectedPosition ? R.color.thumbSelected : 0);
        return thumbnail;
    }
}
