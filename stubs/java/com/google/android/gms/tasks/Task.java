/* Stand-in for Play services' Task: a finished task, successful or not. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; a failed one throws. */
    public abstract TResult getResult();
}
