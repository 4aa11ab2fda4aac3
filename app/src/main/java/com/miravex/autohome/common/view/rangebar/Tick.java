package com.miravex.autohome.common.view.rangebar;

/**
 * One equal-length segment of the bar: the values from value to value + range.
 */
class Tick {
    final int value;
    final int range;

    Tick(int value, int range) {
        this.value = value;
        this.range = range;
    }
}
