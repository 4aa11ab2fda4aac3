package com.pingan.mini.pgmini.widget;

/**
 * The first layout of the title once the bar is attached.
 */
final class TitleLayoutRunnable implements Runnable {

    private final PAMiniNavigationBar bar;

    TitleLayoutRunnable(PAMiniNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.isGJGStyle()) {
            bar.onLayoutChange(bar.tvTitle, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }
}
