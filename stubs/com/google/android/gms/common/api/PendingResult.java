/*
 * Stand-in for Google Play services' PendingResult (not served here): the result of a call, read
 * at once with await() (on a background thread) or delivered to a callback on the main thread.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract R await();

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
