/*
 * Callback for taps and long presses on a list item, given its view and position.
 */
package dev.gautam.appsbackup.listeners;

import android.view.View;

public interface ItemClickListener {

    public void onItemClick(View v, int pos);
    public void onItemLongClick(View v, int pos);
}
