package com.teldeza.shadow;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppTheme = 0x7f11000e;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100073;

        private string() {
        }
    }

    public static final class color {
        public static final int background = 0x7f060289;
        public static final int colorAccent = 0x7f060303;
        public static final int colorPrimary = 0x7f060305;
        public static final int colorPrimaryDark = 0x7f060306;

        private color() {
        }
    }
}
