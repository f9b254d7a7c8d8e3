/*
 * Adapts a list of drawable ids to square image cells of 72 dp in list order, for a grid or list
 * view. getItem returns the id itself and getItemId the position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image for each drawable id, in list order: the sticker grid, and the collage strip.
 */
public class FrameGridAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Integer> frameIds;

    public FrameGridAdapter(Context context, ArrayList<Integer> frameIds) {
        this.context = context;
        this.frameIds = frameIds;
    }

    @Override
    public int getCount() {
        return this.frameIds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.frameIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView, which must be an ImageView made here; size and scale type are set
        // only on a new view, and a reused one keeps them.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(this.context);
            int size = (int) (72 * this.context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, so a reused view drops the image of its former position.
        imageView.setImageResource(this.frameIds.get(position));
        return imageView;
    }
}
