/*
 * Stand-in for Google Play services' Drive query Filters (not served here): equality on a field,
 * and all of several filters.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class Filters {
    private Filters() {
    }

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return metadata -> value.equals(valueOf(field, metadata));
    }

    public static Filter and(Filter filter, Filter... additionalFilters) {
        return metadata -> {
            if (!filter.matches(metadata)) {
                return false;
            }
            for (Filter other : additionalFilters) {
                if (!other.matches(metadata)) {
                    return false;
                }
            }
            return true;
        };
    }

    private static Object valueOf(SearchableMetadataField<?> field, Metadata metadata) {
        return field == SearchableField.TITLE ? metadata.getTitle() : (Object) metadata.isTrashed();
    }
}
