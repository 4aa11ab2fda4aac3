package com.calbedor.plugin.radio.night;

public final class R {
    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class color {
        public static final int bgcolor01 = 2130968576;
        public static final int bgcolor02 = 2130968577;
        public static final int bgcolor03 = 2130968578;
        public static final int bgcolor04 = 2130968579;
        public static final int bgcolor05 = 2130968580;
        public static final int bgcolor06 = 2130968581;
        public static final int bgcolor07 = 2130968582;
        public static final int bgcolor08 = 2130968583;
        public static final int bgcolor09 = 2130968584;
        public static final int bgcolor10 = 2130968585;
        public static final int bgcolor11 = 2130968586;
        public static final int bgcolor12 = 2130968587;
        public static final int bgcolor13 = 2130968588;
        public static final int bgcolor14 = 2130968589;
        public static final int bgcolor15 = 2130968590;
        public static final int bgcolor16 = 2130968591;
        public static final int bgcolor17 = 2130968592;
        public static final int bgcolor20 = 2130968593;
        public static final int bgcolor21 = 2130968594;
        public static final int bgcolor22 = 2130968595;
        public static final int bgcolor23 = 2130968596;
        public static final int bgcolor28 = 2130968597;
        public static final int bgcolor29 = 2130968598;
        public static final int bgcolor30 = 2130968599;
        public static final int bgcolor31 = 2130968600;
        public static final int bgcolor32 = 2130968601;
        public static final int bgcolor33 = 2130968602;
        public static final int bgcolor34 = 2130968603;
        public static final int bgcolor35 = 2130968604;
        public static final int bgcolor36 = 2130968605;
        public static final int bgcolor37 = 2130968606;
        public static final int bgcolor38 = 2130968607;
        public static final int bgcolor39 = 2130968608;
        public static final int bgcolor40 = 2130968609;
        public static final int bgcolor41 = 2130968610;
        public static final int textcolor01 = 2130968611;
        public static final int textcolor02 = 2130968612;
        public static final int textcolor03 = 2130968613;
        public static final int textcolor04 = 2130968614;
        public static final int textcolor05 = 2130968615;
        public static final int textcolor06 = 2130968616;
        public static final int textcolor07 = 2130968617;
        public static final int textcolor08 = 2130968618;
        public static final int textcolor09 = 2130968619;
        public static final int textcolor10 = 2130968620;
        public static final int textcolor11 = 2130968621;
        public static final int textcolor12 = 2130968622;
        public static final int textcolor13 = 2130968623;
        public static final int textcolor15 = 2130968624;
        public static final int textcolor16 = 2130968625;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2130903040;
        public static final int AppTheme = 2130903041;
    }

    public static final class attr {
    }
}
