/*
 * Receives a loading progress fraction, as sent by EmptyProgressDrawable.
 */
package com.calbedor.uikit.picture.view.imageview;

interface ImageProgressListener {
    void onUpdate(float progress);
}
