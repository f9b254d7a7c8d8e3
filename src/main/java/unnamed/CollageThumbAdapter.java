package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.R;

import java.util.ArrayList;

/**
 * The collage strip: one thumbnail a collage. The selected one sits on a coloured frame.
 */
public class CollageThumbAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Integer> thumbnailIds;
    public int selectedPosition = 0;

    public CollageThumbAdapter(Context context, ArrayList<Integer> thumbnailIds) {
        this.context = context;
        this.thumbnailIds = thumbnailIds;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.thumbnailIds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.thumbnailIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(this.context);
            float density = this.context.getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) (64 * density), (int) (64 * density));
            params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            imageView.setLayoutParams(params);
            imageView.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        }
        imageView.setImageResource(this.thumbnailIds.get(position));
        if (position == this.selectedPosition) {
            imageView.setBackgroundResource(R.color.thumbSelected);
        } else {
            imageView.setBackgroundResource(0);
        }
        return imageView;
    }
}
