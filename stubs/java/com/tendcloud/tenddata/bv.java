/*
 * Stand-in for the TalkingData SDK's view snapshot types that the view crawler names.
 */
package com.tendcloud.tenddata;

public class bv {

    /** Called back when a layout cannot be read. */
    public interface f {
        void onLayoutError(d error);
    }

    /** A layout error. */
    public static class d {
        public final String name;

        public d(String name) {
            this.name = name;
        }
    }
}
