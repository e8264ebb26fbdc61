/*
 * Stand-in for Google Play services' Api (not served here): names an API that a client adds.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public Api(String name) {
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
