/*
 * Stand-in for Google Play services' Drive query Filter (not served here). matches() is the
 * stand-in's own: the local Drive replacement tests each entry with it.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
