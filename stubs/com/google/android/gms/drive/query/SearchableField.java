/*
 * Stand-in for Google Play services' Drive SearchableField (not served here): the fields that
 * queries of the local Drive replacement filter on.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class SearchableField {
    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<>("title");
    public static final SearchableMetadataField<Boolean> TRASHED = new SearchableMetadataField<>("trashed");

    private SearchableField() {
    }
}
