package com.solralix.utils;

/**
 * The app's task base: the platform AsyncTask under the app's own name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
