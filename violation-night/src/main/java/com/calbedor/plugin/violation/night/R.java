package com.calbedor.plugin.violation.night;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bgcolor01=0x7f030000;
        public static final int bgcolor02=0x7f030001;
        public static final int bgcolor03=0x7f030002;
        public static final int bgcolor04=0x7f030003;
        public static final int bgcolor05=0x7f030004;
        public static final int bgcolor06=0x7f030005;
        public static final int bgcolor07=0x7f030006;
        public static final int bgcolor08=0x7f030007;
        public static final int bgcolor09=0x7f030008;
        public static final int bgcolor10=0x7f030009;
        public static final int bgcolor11=0x7f03000a;
        public static final int bgcolor12=0x7f03000b;
        public static final int bgcolor13=0x7f03000c;
        public static final int bgcolor14=0x7f03000d;
        public static final int bgcolor15=0x7f03000e;
        public static final int bgcolor16=0x7f03000f;
        public static final int bgcolor17=0x7f030010;
        public static final int bgcolor18=0x7f030011;
        public static final int bgcolor20=0x7f030012;
        public static final int bgcolor21=0x7f030013;
        public static final int bgcolor22=0x7f030014;
        public static final int bgcolor23=0x7f030015;
        public static final int bgcolor25=0x7f030016;
        public static final int bgcolor28=0x7f030017;
        public static final int bgcolor29=0x7f030018;
        public static final int bgcolor30=0x7f030019;
        public static final int bgcolor31=0x7f03001a;
        public static final int bgcolor32=0x7f03001b;
        public static final int bgcolor33=0x7f03001c;
        public static final int bgcolor34=0x7f03001d;
        public static final int bgcolor35=0x7f03001e;
        public static final int bgcolor36=0x7f03001f;
        public static final int bgcolor37=0x7f030020;
        public static final int bgcolor38=0x7f030021;
        public static final int bgcolor39=0x7f030022;
        public static final int bgcolor40=0x7f030023;
        public static final int bgcolor41=0x7f030024;
        public static final int bgcolor43=0x7f030025;
        public static final int bgcolor44=0x7f030026;
        public static final int textcolor01=0x7f030027;
        public static final int textcolor02=0x7f030028;
        public static final int textcolor03=0x7f030029;
        public static final int textcolor04=0x7f03002a;
        public static final int textcolor05=0x7f03002b;
        public static final int textcolor06=0x7f03002c;
        public static final int textcolor07=0x7f03002d;
        public static final int textcolor08=0x7f03002e;
        public static final int textcolor09=0x7f03002f;
        public static final int textcolor10=0x7f030030;
        public static final int textcolor11=0x7f030031;
        public static final int textcolor12=0x7f030032;
        public static final int textcolor13=0x7f030033;
        public static final int textcolor15=0x7f030034;
        public static final int textcolor16=0x7f030035;
        public static final int textcolor17=0x7f030036;
        public static final int textcolor18=0x7f030037;
        public static final int textcolor19=0x7f030038;
        public static final int textcolor20=0x7f030039;
        public static final int btn_province_text=0x7f03003a;
    }
    public static final class drawable {
        public static final int arrow_right=0x7f020000;
        public static final int bg_rect_for_certi=0x7f020001;
        public static final int bg_rect_for_city_choice=0x7f020002;
        public static final int bg_round_gray=0x7f020003;
        public static final int bg_round_red=0x7f020004;
        public static final int bg_round_white=0x7f020005;
        public static final int car_icon_unknown_day=0x7f020006;
        public static final int checkbox_off=0x7f020007;
        public static final int checkbox_on=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int logo_80_80=0x7f02000a;
        public static final int vio_del_city=0x7f02000b;
        public static final int vio_dot=0x7f02000c;
        public static final int vio_money=0x7f02000d;
        public static final int vio_no_car=0x7f02000e;
        public static final int vio_score=0x7f02000f;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
