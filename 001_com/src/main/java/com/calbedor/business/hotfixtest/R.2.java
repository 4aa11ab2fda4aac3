package com.calbedor.business.hotfixtest;

// 部分字段在静态块中赋值，不作为编译期常量被内联
public final class R {

    public static final class string {

        public static final int app_name = 2131230842;
        public static final int hotfix_add_test_str;

        static {
            hotfix_add_test_str = 2131230882;
        }
    }

    public static final class layout {

        public static final int hofix_fix_layout_test_0731;

        static {
            hofix_fix_layout_test_0731 = 2130968897;
        }
    }

    public static final class id {

        public static final int tv_1;
        public static final int tv_2;
        public static final int tv_3;
        public static final int iv_1;
        public static final int tv_4 = 2131756259;

        static {
            iv_1 = 2131756258;
            tv_1 = 2131756255;
            tv_2 = 2131756256;
            tv_3 = 2131756257;
        }
    }

    public static final class drawable {

        public static final int ahlib_hotfix_test_2;
        public static final int ahlib_hotfix_test_3;

        static {
            ahlib_hotfix_test_2 = 2130837870;
            ahlib_hotfix_test_3 = 2130837871;
        }
    }

    public static final class color {

        public static final int ahlib_textcolor07 = 2131558883;
    }

}
