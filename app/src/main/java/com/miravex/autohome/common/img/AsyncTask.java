package com.miravex.autohome.common.img;

/**
 * The older pages' background task: Android's AsyncTask under this package's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
