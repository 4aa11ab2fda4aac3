/*
 * Callback for loading an image URI into a view, typed by the loaded resource T and an animatable
 * E; only success and failure must be implemented.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.net.Uri;
import android.view.View;

public abstract class LoadCallback<T,E> {

    public void onStart(Uri imageUri, View view){}

    public abstract void onSuccess(Uri imageUri, View view, T resource, E animatable);

    public abstract void onFailure(Uri imageUri, View view, Throwable failure);

    public void onCancel(Uri imageUri, View view){}

    public void onProgress(float progress, View view){}
}
