/*
 * Stand-in for the horizontal list library's AdapterView, which the package registry does not
 * serve: only the members that this app calls, written for this project.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Unlike the library's ViewGroup-based class, this scrolls as a HorizontalScrollView.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
