package com.meltavex.mobile.renren_framework;

public final class R {
	public static final class string {
		public static int app_name = 2131230720;

		public static int pull_to_refresh_pull_label = 2131230736;

		public static int pull_to_refresh_release_label = 2131230737;

		public static int pull_to_refresh_refreshing_label = 2131230738;

		public static int pull_to_refresh_from_bottom_pull_label = 2131230739;

		public static int pull_to_refresh_from_bottom_release_label = 2131230740;

		public static int pull_to_refresh_from_bottom_refreshing_label = 2131230741;

		public static int click_to_load_more = 2131230742;

		public static int load_more_loading = 2131230743;

		public static int load_more_no_more = 2131230744;

		public static int disk_no_space_exception = 2131230745;

		public static int imageloader_error_other = 2131230746;

		public static int imageloader_network_exception = 2131230747;

		public static int progress_loading_text = 2131230748;

		public static int dialog_positive = 2131230749;

		public static int dialog_cancel = 2131230750;

		public static int crash_notice = 2131230751;

	}

	public static final class drawable {
		public static int common_bg_topbar = 2130837654;

		public static int common_btn_back = 2130837655;

		public static int common_btn_more = 2130837656;

		public static int common_checkbox_small = 2130837659;

		public static int common_checkbox_small_disable = 2130837660;

		public static int common_checkbox_small_selector = 2130837661;

		public static int common_dialog_bg = 2130837662;

		public static int common_edit_text_single_bg = 2130837663;

		public static int common_radius_green_normal = 2130837671;

		public static int common_radius_green_press = 2130837672;

		public static int common_radius_white_background = 2130837673;

		public static int common_radius_white_normal = 2130837674;

		public static int common_radius_white_press = 2130837675;

		public static int edit_search_clear_icon = 2130837717;

		public static int edit_search_icon = 2130837718;

		public static int green_radius_stroke_normal = 2130837753;

		public static int green_radiusbutton_stroke_normal = 2130837754;

		public static int green_radiusbutton_stroke_press = 2130837755;

		public static int green_radiusbutton_stroke_selector = 2130837756;

		public static int ic_launcher = 2130837777;

		public static int icon_back_white = 2130837792;

		public static int indicator_bg_bottom = 2130837924;

		public static int indicator_bg_top = 2130837925;

		public static int loading_bg = 2130837995;

		public static int pulldown_addmore_bg_selector = 2130838079;

		public static int renren_dialog_btn_bg_pressed = 2130838103;

		public static int renren_dialog_btn_bg = 2130838102;

		public static int renren_dialog_cancel_btn_text_selector = 2130838107;

		public static int renren_dialog_btn_bg_selector = 2130838104;

		public static int renren_dialog_btn_bg_selector_3 = 2130838106;

		public static int renren_dialog_btn_bg_selector_2 = 2130838105;

		public static int renren_dialog_list_item_text_selector = 2130838109;

		public static int renren_dialog_list_item_bg_selector = 2130838108;

		public static int renren_dialog_list_special_item_text_selector = 2130838111;

		public static int renren_dialog_list_special_item_bg_selector = 2130838110;

		public static int renren_dialog_ok_btn_text_selector = 2130838112;

		public static int selector_button_green = 2130838118;

		public static int selector_button_white = 2130838119;

	}

	public static final class dimen {
		public static int indicator_right_padding = 2131165214;

		public static int indicator_corner_radius = 2131165215;

		public static int indicator_internal_padding = 2131165216;

		public static int header_footer_left_right_padding = 2131165217;

		public static int header_footer_top_bottom_padding = 2131165218;

		public static int titlebar_imagebtn_width = 2131165210;

		public static int titlebar_chat_imagebtn_width = 2131165211;

		public static int titlebar_title_text_size = 2131165207;

		public static int titlebar_rightbtn_text_size_small = 2131165209;

		public static int titlebar_rightbtn_text_size = 2131165208;

		public static int tabhost_height = 2131165212;

		public static int tabhost_topextra_height = 2131165213;

		public static int titlebar_height = 2131165206;

	}

	public static final class color {
		public static int green_light = 2131099683;

		public static int green_dark = 2131099684;

		public static int gray_58 = 2131099686;

		public static int gray_eeeeee = 2131099685;

		public static int renren_dialog_list_item_bg_pressed_special = 2131099688;

		public static int renren_dialog_list_item_bg_pressed = 2131099687;

		public static int renren_dialog_list_item_bg = 2131099682;

		public static int renren_dialog_list_divider_grey = 2131099690;

		public static int renren_dialog_list_divider = 2131099689;

		public static int renren_dialog_btn_text_pressed = 2131099696;

		public static int renren_dialog_btn_cancel_text = 2131099694;

		public static int renren_dialog_btn_ok_text = 2131099695;

		public static int renren_dialog_btn_bg_pressed = 2131099693;

		public static int renren_dialog_btn_bg = 2131099692;

		public static int renren_dialog_btn_divider = 2131099691;

		public static int friends_search_edit_text_color = 2131099697;

		public static int renren_dialog_list_special_item_text = 2131099681;

		public static int renren_dialog_list_item_text = 2131099680;

		public static int renren_dialog_content_divider = 2131099679;

		public static int stroke_gray_color = 2131099678;

		public static int renren_dialog_content_text = 2131099677;

		public static int renren_dialog_title_text = 2131099676;

		public static int renren_dialog_content_bg_pressed = 2131099675;

		public static int renren_dialog_content_bg = 2131099674;

		public static int renren_dialog_bg_shadow_pressed = 2131099673;

		public static int renren_dialog_bg_shadow = 2131099672;

		public static int common_cell_bg_border = 2131099671;

		public static int common_edit_text_text = 2131099670;

		public static int common_edit_text_text_hint = 2131099669;

		public static int common_edit_text_bg_divider_line = 2131099668;

		public static int common_edit_text_bg_box_shadow = 2131099667;

		public static int common_edit_text_bg_solid = 2131099666;

		public static int common_edit_text_bg_border = 2131099665;

		public static int titlebar_title_shadow_color = 2131099664;

		public static int transparent = 2131099661;

		public static int white = 2131099660;

		public static int transparent_titlebar_pressed = 2131099663;

		public static int transparent_titlebar_default = 2131099662;

	}

	public static final class attr {
		public static int horizontal_listViewStyle = 2130772098;

		public static int horizontal_listPreferredItemWidth = 2130772100;

		public static int horizontal_absHListViewStyle = 2130772099;

		public static int img_left = 2130772095;

		public static int img_background_default = 2130772096;

		public static int img_background_hover = 2130772097;

		public static int recycling_src = 2130772094;

		public static int dividerWidth = 2130772101;

		public static int headerDividersEnabled = 2130772102;

		public static int footerDividersEnabled = 2130772103;

		public static int overScrollHeader = 2130772104;

		public static int overScrollFooter = 2130772105;

		public static int measureWithChild = 2130772106;

		public static int stackFromRight = 2130772107;

		public static int transcriptMode = 2130772108;

		public static int ptrDrawableBottom = 2130772129;

		public static int ptrDrawableTop = 2130772128;

		public static int ptrAdapterViewBackground = 2130772127;

		public static int ptrRotateDrawableWhilePulling = 2130772126;

		public static int ptrListViewExtrasEnabled = 2130772125;

		public static int ptrScrollingWhileRefreshingEnabled = 2130772124;

		public static int ptrAnimationStyle = 2130772123;

		public static int ptrSubHeaderTextAppearance = 2130772122;

		public static int ptrHeaderTextAppearance = 2130772121;

		public static int ptrOverScroll = 2130772120;

		public static int ptrDrawableEnd = 2130772119;

		public static int ptrDrawableStart = 2130772118;

		public static int ptrDrawable = 2130772117;

		public static int ptrShowIndicator = 2130772116;

		public static int ptrMode = 2130772115;

		public static int ptrFooterSubTextColor = 2130772114;

		public static int ptrFooterBackground = 2130772113;

		public static int ptrHeaderSubTextColor = 2130772112;

		public static int ptrHeaderTextColor = 2130772111;

		public static int ptrHeaderBackground = 2130772110;

		public static int ptrRefreshableViewBackground = 2130772109;

		public static int corner_radius = 2130772130;

		public static int border_width = 2130772131;

		public static int border_color = 2130772132;

		public static int round_background = 2130772133;

	}

	public static final class anim {
		public static int ptr_slide_out_bottom = 2130968602;

		public static int ptr_slide_out_top = 2130968603;

		public static int ptr_slide_in_bottom = 2130968600;

		public static int ptr_slide_in_top = 2130968601;

	}

	public static final class style {
		public static int pull_to_refresh_text_style = 2131296385;

		public static int pull_to_refresh_sub_text_style = 2131296386;

		public static int progressBar = 2131296387;

		public static int renren_dialog_content_text = 2131296388;

		public static int renren_dialog_cancel_btn_text = 2131296389;

		public static int renren_dialog_ok_btn_text = 2131296390;

		public static int renren_dialog_list_item_text = 2131296391;

		public static int RenrenConceptDialog = 2131296392;

	}

	public static final class id {
		public static int content_container = 2131362208;

		public static int progress_container = 2131362209;

		public static int progress_text = 2131362210;

		public static int grid_container = 2131362211;

		public static int list_container = 2131362213;

		public static int grid = 2131362212;

		public static int pull_to_refresh_progress = 2131362530;

		public static int pull_to_refresh_image = 2131362529;

		public static int pull_to_refresh_text = 2131362531;

		public static int pull_to_refresh_sub_text = 2131362532;

		public static int pulldown_footer_loading = 2131362537;

		public static int pulldown_footer_text = 2131362536;

		public static int pulldown_footer_layout = 2131362535;

		public static int pulldown_footer_divider = 2131362534;

		public static int pulldown_footer_content = 2131362533;

		public static int button_view = 2131362555;

		public static int renren_dialog_check_box = 2131362551;

		public static int renren_dialog_check_layout = 2131362550;

		public static int renren_dialog_check_message_view = 2131362552;

		public static int renren_dialog_divider = 2131362553;

		public static int renren_dialog_list_view = 2131362554;

		public static int renren_dialog_btn_divider = 2131362557;

		public static int renren_dialog_cancel_btn = 2131362558;

		public static int renren_dialog_ok_btn = 2131362556;

		public static int fl_inner = 2131362528;

		public static int renren_dialog_edit_text = 2131362549;

		public static int renren_dialog_content_layout = 2131362546;

		public static int renren_dialog_title_view = 2131362547;

		public static int renren_dialog_message_view = 2131362548;

		public static int disabled = 2131361820;

		public static int normal = 2131361796;

		public static int container = 2131361822;

		public static int webview = 2131361825;

		public static int title_textview = 2131361823;

		public static int scrollview = 2131361826;

		public static int gridview = 2131361824;

		public static int rotate = 2131361833;

		public static int flip = 2131361834;

		public static int alwaysScroll = 2131361821;

		public static int both = 2131361829;

		public static int manualOnly = 2131361830;

		public static int pullFromEnd = 2131361828;

		public static int pullFromStart = 2131361827;

		public static int pullDownFromTop = 2131361831;

		public static int pullUpFromBottom = 2131361832;

	}

	public static final class layout {
		public static int fragment_progress = 2130903125;

		public static int fragment_progress_grid = 2130903126;

		public static int fragment_progress_list = 2130903127;

		public static int pull_to_refresh_header_vertical = 2130903239;

		public static int pull_to_refresh_header_horizontal = 2130903238;

		public static int pulldown_footer = 2130903240;

		public static int renren_dialog_list_item = 2130903243;

		public static int renren_dialog_layout = 2130903242;

	}

	public static final class styleable {
		public static final int[] HListView = new int[] { 16842930, 16843049,
				2130772101, 2130772102, 2130772103, 2130772104, 2130772105,
				2130772106 };

		public static int HListView_android_entries = 0;

		public static int HListView_android_divider = 1;

		public static int HListView_dividerWidth = 2;

		public static int HListView_headerDividersEnabled = 3;

		public static int HListView_footerDividersEnabled = 4;

		public static int HListView_overScrollHeader = 5;

		public static int HListView_overScrollFooter = 6;

		public static int HListView_measureWithChild = 7;

		public static final int[] AbsHListView = new int[] { 16843003,
				16843004, 16843006, 16843009, 16843051, 16843313, 2130772107,
				2130772108 };

		public static int AbsHListView_android_listSelector = 0;

		public static int AbsHListView_android_drawSelectorOnTop = 1;

		public static int AbsHListView_android_scrollingCache = 2;

		public static int AbsHListView_android_cacheColorHint = 3;

		public static int AbsHListView_android_choiceMode = 4;

		public static int AbsHListView_android_smoothScrollbar = 5;

		public static int AbsHListView_stackFromRight = 6;

		public static int AbsHListView_transcriptMode = 7;

		public static final int[] SearchEditText = new int[] { 2130772095,
				2130772096, 2130772097 };

		public static int SearchEditText_img_left = 0;

		public static int SearchEditText_img_background_default = 1;

		public static int SearchEditText_img_background_hover = 2;

		public static final int[] AutoRecyclingImageView = new int[] { 2130772094 };

		public static int AutoRecyclingImageView_recycling_src = 0;

		public static final int[] ForegroundLinearLayout = new int[] {
				16843017, 16843264, 16844072 };

		public static int ForegroundLinearLayout_android_foreground = 0;

		public static int ForegroundLinearLayout_android_foregroundGravity = 1;

		public static int ForegroundLinearLayout_android_foregroundInsidePadding = 2;

		public static final int[] RoundedImageView = new int[] { 16843037,
				2130772130, 2130772131, 2130772132, 2130772133 };

		public static int RoundedImageView_android_scaleType = 0;

		public static int RoundedImageView_corner_radius = 1;

		public static int RoundedImageView_border_width = 2;

		public static int RoundedImageView_border_color = 3;

		public static int RoundedImageView_round_background = 4;

		public static final int[] PullToRefresh = new int[] { 2130772109,
				2130772110, 2130772111, 2130772112, 2130772113, 2130772114,
				2130772115, 2130772116, 2130772117, 2130772118, 2130772119,
				2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
				2130772125, 2130772126, 2130772127, 2130772128, 2130772129 };

		public static int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static int PullToRefresh_ptrHeaderBackground = 1;

		public static int PullToRefresh_ptrHeaderTextColor = 2;

		public static int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static int PullToRefresh_ptrFooterBackground = 4;

		public static int PullToRefresh_ptrFooterSubTextColor = 5;

		public static int PullToRefresh_ptrMode = 6;

		public static int PullToRefresh_ptrShowIndicator = 7;

		public static int PullToRefresh_ptrDrawable = 8;

		public static int PullToRefresh_ptrDrawableStart = 9;

		public static int PullToRefresh_ptrDrawableEnd = 10;

		public static int PullToRefresh_ptrOverScroll = 11;

		public static int PullToRefresh_ptrHeaderTextAppearance = 12;

		public static int PullToRefresh_ptrSubHeaderTextAppearance = 13;

		public static int PullToRefresh_ptrAnimationStyle = 14;

		public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 15;

		public static int PullToRefresh_ptrListViewExtrasEnabled = 16;

		public static int PullToRefresh_ptrRotateDrawableWhilePulling = 17;

		public static int PullToRefresh_ptrAdapterViewBackground = 18;

		public static int PullToRefresh_ptrDrawableTop = 19;

		public static int PullToRefresh_ptrDrawableBottom = 20;

	}
}
