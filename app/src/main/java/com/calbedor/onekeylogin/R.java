package com.calbedor.onekeylogin;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int ct_account_act_theme = 0x7f110216;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f100073;
    }

    public static final class color {
        private color() {
        }

        public static final int white = 0x7f060409;
    }
}
