/*
 * Stand-in for Google Play services' Drive SearchableMetadataField (not served here): a metadata
 * field that a query filter can test.
 */
package com.google.android.gms.drive.metadata;

public final class SearchableMetadataField<T> {
    private final String name;

    public SearchableMetadataField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
