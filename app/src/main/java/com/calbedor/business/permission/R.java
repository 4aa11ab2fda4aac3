package com.calbedor.business.permission;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int permission_file_paths = 2131951619;

        private xml() {
        }
    }

    public static final class style {
        public static final int Permission = 2131820745;
        public static final int Permission_Theme = 2131820746;
        public static final int Permission_Theme_Activity = 2131820747;
        public static final int Permission_Theme_Dialog = 2131820748;

        private style() {
        }
    }

    public static final class string {
        public static final int permission_name_calendar = 2131755238;
        public static final int permission_name_camera = 2131755239;
        public static final int permission_name_coarse_location = 2131755240;
        public static final int permission_name_contacts = 2131755241;
        public static final int permission_name_fine_location = 2131755242;
        public static final int permission_name_location = 2131755243;
        public static final int permission_name_microphone = 2131755244;
        public static final int permission_name_phone = 2131755245;
        public static final int permission_name_sensors = 2131755246;
        public static final int permission_name_sms = 2131755247;
        public static final int permission_name_storage = 2131755248;

        private string() {
        }
    }

    public static final class layout {
        public static final int ahlib_first_location_layout = 2131493114;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int ahlib_icon_location_tip = 2131231259;

        private drawable() {
        }
    }
}
