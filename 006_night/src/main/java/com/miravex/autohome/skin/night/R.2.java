package com.miravex.autohome.skin.night;

public final class R {
	public static final class attr { }
	public static final class color {
		/**灰色背景色*/ 	 
        public static final int ahlib_bgcolor01 = 0x7f040000;
        /**白色背景色*/
        public static final int ahlib_bgcolor02 = 0x7f040001;
        /**灰边框色*/
        public static final int ahlib_bgcolor03 = 0x7f040002;
        /**车型等信息区域背景色*/
        public static final int ahlib_bgcolor04 = 0x7f040003;
        /**点赞不可点击色*/
        public static final int ahlib_bgcolor05 = 0x7f040004;
        /**底导航区域背景色*/
        public static final int ahlib_bgcolor06 = 0x7f040005;
        /**公用列表区上下两个黑色间隔色*/
        public static final int ahlib_bgcolor07 = 0x7f040006;
        /**滑动按钮背景色*/
        public static final int ahlib_bgcolor08 = 0x7f040007;
        /**列表下边框色*/
        public static final int ahlib_bgcolor09 = 0x7f040008;
        /**分类tab按钮点击色*/
        public static final int ahlib_bgcolor10 = 0x7f040009;
        /**顶部图片spec价色*/
        public static final int ahlib_bgcolor11 = 0x7f04000a;
        /**顶部图片spec点赞色*/
        public static final int ahlib_bgcolor12 = 0x7f04000b;
        /**顶部图片spec评论色*/
        public static final int ahlib_bgcolor13 = 0x7f04000c;
        /**蓝底路色*/
        public static final int ahlib_bgcolor14 = 0x7f04000d;
        /**左侧栏引导页背景色*/
        public static final int ahlib_bgcolor15 = 0x7f04000e;
        /**左侧栏分隔横线色*/
        public static final int ahlib_bgcolor16 = 0x7f04000f;
        /**新增车型文字色*/
        public static final int ahlib_bgcolor17 = 0x7f040010;
        /**顶部标签tag色*/
        public static final int ahlib_bgcolor20 = 0x7f040011;
        /**搜索输入框背景色*/
        public static final int ahlib_bgcolor21 = 0x7f040012;
        /**引导页覆盖层背景*/
        public static final int ahlib_bgcolor22 = 0x7f040013;
        /**提示信息背景*/
        public static final int ahlib_bgcolor23 = 0x7f040014;
        /**小气泡背景色**/
        public static final int ahlib_bgcolor25 = 0x7f040015;
        /**背景蒙板**/
        public static final int ahlib_bgcolor28 = 0x7f040016;
        /**精选小组key按顶边框**/
        public static final int ahlib_bgcolor29 = 0x7f040017;
        /**空状态背景**/
        public static final int ahlib_bgcolor30 = 0x7f040018;
        /**灰色背景色底部灰色线**/
        public static final int ahlib_bgcolor31 = 0x7f040019;
        /**评测身上画线线体**/
        public static final int ahlib_bgcolor32 = 0x7f04001a;
        
        public static final int ahlib_bgcolor33 = 0x7f04001b;// 外观拖动块颜色
        public static final int ahlib_bgcolor34 = 0x7f04001c;// 回复框背景色

        public static final int ahlib_bgcolor35 = 0x7f04001d;// 相关车系底部 染黑/飞车 点赞分享
        public static final int ahlib_bgcolor36 = 0x7f04001e;// 失败页面背景
        public static final int ahlib_bgcolor37 = 0x7f04001f;// 网络失败背景 
        public static final int ahlib_bgcolor39 = 0x7f040021;// 分割点中
        public static final int ahlib_bgcolor40 = 0x7f040022;
        public static final int ahlib_bgcolor41 = 0x7f040023;

        public static final int ahlib_bgcolor43 = 0x7f040024;
        public static final int ahlib_bgcolor45 = 0x7f040025;
        /**设置页面标题背景色*/
        public static final int ahlib_bgcolor38=0x7f040020;
        /**车型对比页图状背景*/
        public static final int ahlib_img_overview=0x7f040026;
		/**深灰 标题*/
		public static final int ahlib_textcolor01 = 0x7f040027;
		/**灰色 辅助说明*/
		public static final int ahlib_textcolor02 = 0x7f040028;
		/**蓝色 文本链接*/
		public static final int ahlib_textcolor03 = 0x7f040029;
		/**橘色 价格*/
		public static final int ahlib_textcolor04 = 0x7f04002a;
		/**灰色 正文*/
		public static final int ahlib_textcolor05 = 0x7f04002b;
		/**灰色 说明文字*/
		public static final int ahlib_textcolor06 = 0x7f04002c;
		/**正文（白）*/
		public static final int ahlib_textcolor07 = 0x7f04002d;
		/**品牌页字母索引列表色*/
		public static final int ahlib_textcolor08 = 0x7f04002e;
		/**标签点击色*/
		public static final int ahlib_textcolor09 = 0x7f04002f;
		/**红色 文字 标题*/
		public static final int ahlib_textcolor10 = 0x7f040030;
		/**蓝色 点击色*/
		public static final int ahlib_textcolor11 = 0x7f040031;
		/**评论文字色*/
		public static final int ahlib_textcolor12 = 0x7f040032;
		/**蓝色链接*/
		public static final int ahlib_textcolor13 = 0x7f040033;
		/**文字 正文*/
		public static final int ahlib_textcolor15 = 0x7f040034;
		/**网格热关色*/
		public static final int ahlib_textcolor16 = 0x7f040035;
		
        /**气泡点击色**/
		public static final int ahlib_textcolor17 = 0x7f040036;
		/**字母索引列表**/
		public static final int ahlib_textcolor18 = 0x7f040037;
		/**发动机底部灰色**/
		public static final int ahlib_textcolor19 = 0x7f040038;
        /**字母索引列表点击**/
		public static final int ahlib_textcolor20 = 0x7f040039;
		/**朗读uri**/
		public static final int ahlib_textcolor21 = 0x7f04003a;
		/**控油父标题**/
		public static final int dir_primarybar_txt = 0x7f04003c;
		/**控油子item**/
		public static final int ahlib_drawer_txt = 0x7f04003b;
		/**@public 白色按钮文字**/
		public static final int public_white_bg_button_text = 0x7f04003e ;
		/**@public 灰色按钮文字**/
		public static final int public_button_text = 0x7f04003d ;
	}
	
	public static final class drawable {
	    // 用户中心
	    public final static int owner_function_selector = 0x7f02004c;
		public final static int owner_setup_selector = 0x7f02004d;
		/**
		 * 评论发布框
		 */
		public final static int bg_comment_page_item = 0x7f020038;// 评论发布框
		/**
		 * 评论回复框
		 */
		public final static int bg_comment_item = 0x7f020037;// 评论回复框

		public final static int main_commit = 0x7f020047;// 按钮ic_titlebar_slt
		public final static int main_filter_icon = 0x7f020048;// 筛选按钮
		public final static int main_filter_icon_f = 0x7f020049;// 筛选按钮 选中
		public final static int main_filter_icon_p = 0x7f02004a;// 筛选按钮 点击
		public final static int ahlib_club_input_delete_btn = 0x7f02000f;// 删除按钮 默认
		public final static int ahlib_club_input_delete_btn_f = 0x7f020010;// 删除按钮 点选中
		public final static int ahlib_club_input_delete_btn_p = 0x7f020011;// 删除按钮 点击
		public final static int ahlib_face_del_down = 0x7f020012;// 表情删除 点击
		public final static int ahlib_face_del_selector = 0x7f020013;// 表情删除

		public final static int radio_poster_default_light = 0x7f020053;// 默认海报图

		public final static int ahlib_star = 0x7f02002f;// 评分星星-全亮
		
		
		public final static int ahlib_listview_icon_pic = 0x7f020018;// 评论列表 查看大图 小图标
		public final static int ahlib_icon_see_smaller = 0x7f020017;// 大图 缩小按钮
		public final static int ahlib_publish_icon_delete = 0x7f02002a;// 添加点赞等图片— 删除图标
		public final static int ahlib_publish_stepone_bg = 0x7f02002b;
		public final static int ahlib_publish_steptwo_bg = 0x7f02002c;
		
		public final static int ahlib_icon_chat_small = 0x7f020016;// 进入论坛

		public final static int ahlib_user_icon_business_vip = 0x7f020030;// 商家认证
		public final static int ahlib_user_icon_vip = 0x7f020031;// 个人认证
		public final static int ahlib_main_btn_corners_grey = 0x7f020020;// 浅灰色，带圆角按钮
		public final static int ahlib_main_commit = 0x7f020021;

		public static final int ahlib_btn_blue_border = 0x7f020006; // 分享蓝色边框按钮

		public final static int ahlib_btn_time_bg_day = 0x7f020008; // 最新发布列表 画廊动画日期背景

		public static final int ahlib_checkbox_on = 0x7f02000b;
		public static final int ahlib_checkbox_off = 0x7f020009;
		public static final int ahlib_checkbox_on_b = 0x7f02000c;// 蓝色
		public static final int ahlib_checkbox_off_b = 0x7f02000a;
		// 反馈
		public static final int ahlib_feedback_image_bg = 0x7f020015;
		public static final int ahlib_feedback_image_add = 0x7f020014;
		
		public final static int ahlib_bg_list_item = 0x7f020005;// 用户中心 性能测试 所有品牌 车系 列表页 默认背景

		public static final int ahlib_main_filter_icon = 0x7f020022;
		public static final int ahlib_main_filter_icon_f = 0x7f020023;
		public static final int ahlib_main_filter_icon_p = 0x7f020024;
		public static final int ahlib_price_text_bg = 0x7f020029;

		public static final int ahlib_pagefailed_bg = 0x7f020028;
		public static final int ahlib_page_icon_empty = 0x7f020027;

		public static final int ahlib_checkbox_selector = 0x7f02000d;
		public static final int ahlib_btn_icon_vs_ed = 0x7f020007;
		public static final int ahlib_arrow_right_big = 0x7f020002;

		public final static int ahlib_attention_progress_style = 0x7f020003;
		public final static int ahlib_arrow_right = 0x7f020001;
		public final static int ahlib_circle_corners_gray = 0x7f02000e;
		
		public final static int ahlib_loadingpage_bg = 0x7f020019;
		// 默认logo图
		public final static int ahlib_logo_180_136 = 0x7f02001a;
		public final static int ahlib_logo_248_186 = 0x7f02001b;
		public final static int ahlib_logo_640_320 = 0x7f02001c;
		public final static int ahlib_logo_640_480 = 0x7f02001d;
		public final static int ahlib_logo_640_480_99 = 0x7f02001e;
		public final static int ahlib_logo_80_80 = 0x7f02001f;
		public final static int ahlib_bar_btn_comment = 0x7f020004;
		public final static int ahlib_owner_setup_selector = 0x7f020026;
		public final static int ahlib_main_selector = 0x7f020025;
		public final static int ahlib_userpic_default = 0x7f020032;
		
		// 系统 图标
		public static final int icon = 0x7f020044;
		
		// 新icon
		public static final int discovery_banner_default = 0x7f020041;
		public static final int publish_icon_delete = 0x7f020051;
		public static final int btn_icon_vs_ed = 0x7f02003b;
		public static final int btn_icon_select_transparency_fail = 0x7f020039;
		public static final int btn_icon_select_transparency_true = 0x7f02003a;
		public static final int ad_pic_bg_white = 0x7f020000;
		public static final int listview_icon_pic = 0x7f020045;
		public static final int user_icon_vip = 0x7f02005a;
		public static final int user_icon_business_vip = 0x7f020059;
		public static final int bar_btn_comment = 0x7f020034;
		public static final int main_btn_corners_grey = 0x7f020046;
		public static final int userpic_default = 0x7f02005b;
		public static final int counter_icon_price = 0x7f020040;
		public static final int feedback_image_bg = 0x7f020043;
		public static final int feedback_image_add = 0x7f020042;
		public static final int spinner_drop_down_bg = 0x7f020055;
		public static final int counter_icon_car = 0x7f02003f;
		public static final int userpic_default_big = 0x7f02005c;
		public static final int main_selector = 0x7f02004b;
		
		// 新按钮
		public static final int ahlib_spinner_drop_down_bg = 0x7f02002e;
		public static final int star = 0x7f020056;
		
		//feiche
		public static final int bg_640_480 = 0x7f020035;
		
		//首页标签
		public static final int tagbar_bg_arrow = 0x7f020057;
		public static final int tagbar_bg_unclick = 0x7f020058;
		
		//品牌页标签
		public final static int quickindex_list_header = 0x7f020052;
		
		//搜索按钮
		public static final int car_findcar_drawer_row_ranking_2 = 0x7f02003c;
		
		// 右箭头
		public static final int arrow_right_nomal = 0x7f020033;
		
        //public content
		
		/**@title 标签bar 背景色**/
		public final static int public_title_tab_bg = 0X7f020050;
		/**@button 公用按钮背景**/
		public final static int public_button = 0X7f02004e;
		/**@shadow 阴影**/
		public final static int shadow = 0X7f020054;
		/**@view 内衬 页面背景**/
		public final static int content_bg = 0X7f02003e;
		/**@public 公用选择框选择**/
		public final static int checkbox_selector_transparency = 0x7f02003d;
		/**@tab底部边框**/
		public final static int bg_bottom_line_shape = 0X7f020036;
		/**@public 修改文本框的样式**/
		public final static int public_edittext = 0X7f02004f;
		// 蓝色气泡背景
		public final static int ahlib_shape_koubei_helpful = 0x7f02002d;
	}
	
	public static final class string {
		public static final int app_name = 0x7f050000;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 0x7f030000;
		public static final int AppTheme = 0x7f030001;
	}
}
