/* Stand-in for Google Play services' Task (not the real library): the outcome of a finished operation. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
