package com.pingan.mini.pgmini.widget;

/**
 * Shows a menu icon of the more dialog enabled or dimmed.
 */
final class MenuItemRunnable implements Runnable {

    private final PAMiniMainTitleMoreDialog.MenuAdapter adapter;
    private final PAMiniMainTitleMoreDialog.MenuAdapter.MenuViewHolder holder;
    private final boolean enable;

    MenuItemRunnable(PAMiniMainTitleMoreDialog.MenuAdapter adapter,
                     PAMiniMainTitleMoreDialog.MenuAdapter.MenuViewHolder holder, boolean enable) {
        this.adapter = adapter;
        this.holder = holder;
        this.enable = enable;
    }

    @Override
    public void run() {
        holder.icon.setEnabled(enable);
        holder.icon.setAlpha(enable ? 1f : 0.4f);
    }
}
