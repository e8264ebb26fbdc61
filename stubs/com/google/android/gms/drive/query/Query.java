/*
 * Stand-in for Google Play services' Drive Query (not served here): the filters of a search of
 * the local Drive replacement; with none it finds everything.
 */
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final Filter filter;

    Query(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            if (filters.isEmpty()) {
                return new Query(metadata -> true);
            }
            return new Query(Filters.and(filters.get(0), filters.subList(1, filters.size()).toArray(new Filter[0])));
        }
    }
}
