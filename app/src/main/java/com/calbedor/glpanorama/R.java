package com.calbedor.glpanorama;

public final class R {

	public final static class xml {

		public static final int permission_file_paths = 0x7f060002;

	}

	public final static class style {

		public static final int Permission = 0x7f0a009d;

		public static final int Permission_Theme = 0x7f0a00f1;

		public static final int Permission_Theme_Activity = 0x7f0a00f2;

		public static final int Permission_Theme_Dialog = 0x7f0a00f3;

	}

	public final static class string {

		public static final int app_name = 0x7f08007a;

		public static final int permission_name_calendar = 0x7f0800b1;

		public static final int permission_name_camera = 0x7f0800b2;

		public static final int permission_name_contacts = 0x7f0800b3;

		public static final int permission_name_location = 0x7f0800b4;

		public static final int permission_name_microphone = 0x7f0800b5;

		public static final int permission_name_phone = 0x7f0800b6;

		public static final int permission_name_sensors = 0x7f0800b7;

		public static final int permission_name_sms = 0x7f0800b8;

		public static final int permission_name_storage = 0x7f0800b9;

	}

	public final static class layout {

		public static final int view_glpanorama = 0x7f040198;

	}

	public final static class id {

		public static final int iv_indicator = 0x7f10061a;

		public static final int surfaceview = 0x7f100619;

	}

	public final static class drawable {

		public static final int icon_indicator = 0x7f0203b5;

	}

}
