/*
 * Stand-in for Google Play services' Drive MetadataBuffer (not served here): the Metadata of a
 * listing or query of the local Drive replacement.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.data.DataBuffer;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements DataBuffer<Metadata> {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Metadata get(int position) {
        return items.get(position);
    }

    @Override
    public void release() {
        // Nothing is held open.
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
