/*
 * Listener handed a tag string and an output string on completion.
 */
package com.calbedor.mainlib.business.samrtvideo;

public interface SmartVideoEditListener {
    void onEditComplete(String tag, String output);
}
