/*
 * Callback mirroring RecyclerView scroll events: it receives each scroll-state change and the
 * scroll offsets dx and dy.
 */
package com.calbedor.ivideo.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public interface ImmersiveScrollListener {

    void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);

    void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

}
