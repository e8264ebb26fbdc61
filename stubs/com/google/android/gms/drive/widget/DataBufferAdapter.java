/*
 * Stand-in for Google Play services' Drive DataBufferAdapter (not served here): a list adapter
 * over the items of the buffers appended to it.
 */
package com.google.android.gms.drive.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.List;

public class DataBufferAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int resource;
    private final List<T> items = new ArrayList<>();

    public DataBufferAdapter(Context context, int resource) {
        this.context = context;
        this.resource = resource;
    }

    public Context getContext() {
        return context;
    }

    public void append(DataBuffer<T> buffer) {
        for (T item : buffer) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, resource, null);
        // A view that is not a TextView is returned here without its text set, whereas the real
        // adapter, like ArrayAdapter, throws IllegalStateException.
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(getItem(position)));
        }
        return view;
    }
}
