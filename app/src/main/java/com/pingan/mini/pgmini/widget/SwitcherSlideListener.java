package com.pingan.mini.pgmini.widget;

/**
 * Hands a switch of a setting item to the item's listener.
 */
final class SwitcherSlideListener implements SlideSwitcher.SlideListener {

    private final SettingItemView itemView;

    SwitcherSlideListener(SettingItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onSlide(boolean open) {
        if (itemView.itemViewListener != null) {
            itemView.itemViewListener.onSwitcherChanged(itemView, open);
        }
    }
}
