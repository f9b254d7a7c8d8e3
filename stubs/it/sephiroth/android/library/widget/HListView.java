/*
 * Stand-in for the horizontal list library's HListView, which the package registry does not
 * serve: a horizontal scrolling row of the adapter's views, rebuilt whenever the adapter's data
 * changes, that hands a tap on a view to the item click listener with that view's position.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public LinearLayout row;
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.row = new LinearLayout(context);
        this.row.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        // A null adapter throws here, unlike in the library.
        adapter.registerDataSetObserver(this.observer);
        fillRow();
    }

    public final void fillRow() {
        this.row.removeAllViews();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            final int position = i;
            // Passes no convertView, so nothing is recycled, unlike the library.
            View item = this.adapter.getView(i, null, this.row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HListView.this, v, position, adapter.getItemId(position));
                    }
                }
            });
            this.row.addView(item);
        }
    }
}
