package cn.mr.map.realcommonbaidumapandroidnew;

public final class R {

    public static final class anim {
        public static final int pop_in_down_to_up = 2130968578;
        public static final int pop_in_up_to_down = 2130968579;
        public static final int pop_out_down_to_up = 2130968580;
        public static final int pop_out_up_to_down = 2130968581;
    }

    public static final class array {
        public static final int array_common_map_routeplan_cities = 2131427328;
        public static final int array_common_map_routeplan_type = 2131427329;
    }

    public static final class attr {
        public static final int commonmapCustomSpinnerStyle = 2130771978;
        public static final int commonmapamsActionBarStyle = 2130771973;
        public static final int commonmapandroid_divider = 2130771989;
        public static final int commonmapandroid_dividerHeight = 2130771990;
        public static final int commonmapbackground = 2130771970;
        public static final int commonmapbackgroundColor = 2130771985;
        public static final int commonmapbuttonBackgroundDrawable = 2130771981;
        public static final int commonmapbuttonTextColor = 2130771979;
        public static final int commonmapbuttonTextSize = 2130771983;
        public static final int commonmapcontents = 2130771987;
        public static final int commonmapdrawableRight = 2130771986;
        public static final int commonmapheaderColor = 2130771974;
        public static final int commonmapitemBackgroundDrawable = 2130771982;
        public static final int commonmapitemTextColor = 2130771980;
        public static final int commonmapitemTextSize = 2130771984;
        public static final int commonmapmscEditTextStyle = 2130771972;
        public static final int commonmapsimpleListViewStyle = 2130771988;
        public static final int commonmapsubTitleBackgroundColor = 2130771976;
        public static final int commonmapsubTitlePopBackgroudColor = 2130771977;
        public static final int commonmaptextColor = 2130771968;
        public static final int commonmaptextSize = 2130771969;
        public static final int commonmaptitleSize = 2130771975;
        public static final int commonmapwidth = 2130771971;
    }

    public static final class color {
        public static final int black = 2131165184;
        public static final int blue = 2131165207;
        public static final int bottom_tab_bg_focus = 2131165186;
        public static final int bottom_tab_bg_gray = 2131165187;
        public static final int bottom_tab_bg_normal = 2131165185;
        public static final int bt_common_normal = 2131165210;
        public static final int bt_common_selected = 2131165211;
        public static final int bt_common_unenable = 2131165212;
        public static final int color_five = 2131165201;
        public static final int color_four = 2131165200;
        public static final int color_one = 2131165197;
        public static final int color_seven = 2131165203;
        public static final int color_six = 2131165202;
        public static final int color_three = 2131165199;
        public static final int color_two = 2131165198;
        public static final int common_bg = 2131165193;
        public static final int content_bg = 2131165189;
        public static final int edittext_bg_focus = 2131165195;
        public static final int edittext_bg_normal = 2131165194;
        public static final int gray = 2131165196;
        public static final int item_click_bottom = 2131165205;
        public static final int item_click_top = 2131165204;
        public static final int light_blue = 2131165209;
        public static final int split_line = 2131165206;
        public static final int subhead_bg = 2131165192;
        public static final int subtitle_bg = 2131165190;
        public static final int subtitle_pop_bg = 2131165191;
        public static final int title_bg = 2131165188;
        public static final int white = 2131165208;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int bottom_bar_font_size = 2131230723;
        public static final int bottom_tab_font_size = 2131230726;
        public static final int bottom_tab_padding_drawable = 2131230725;
        public static final int bottom_tab_padding_up = 2131230724;
        public static final int bt_common_margin_bottom = 2131230752;
        public static final int bt_common_margin_left = 2131230753;
        public static final int bt_common_margin_right = 2131230754;
        public static final int bt_common_margin_top = 2131230751;
        public static final int bt_common_padding_bottom = 2131230747;
        public static final int bt_common_padding_left = 2131230750;
        public static final int bt_common_padding_right = 2131230749;
        public static final int bt_common_padding_top = 2131230748;
        public static final int edittext_font_size = 2131230730;
        public static final int edittext_height = 2131230732;
        public static final int edittext_height_little = 2131230733;
        public static final int edittext_width = 2131230731;
        public static final int page_margin_bottom = 2131230746;
        public static final int page_margin_left = 2131230743;
        public static final int page_margin_right = 2131230744;
        public static final int page_margin_top = 2131230745;
        public static final int pop_tab_drawable_padding = 2131230728;
        public static final int pop_tab_padding = 2131230727;
        public static final int subhead_height = 2131230729;
        public static final int subtitle_tab_drawable_padding = 2131230735;
        public static final int subtitle_tab_padding = 2131230734;
        public static final int text_huge_size = 2131230756;
        public static final int text_large_size = 2131230755;
        public static final int text_normal_size = 2131230736;
        public static final int title_font_size = 2131230722;
        public static final int view_interval_space = 2131230737;
        public static final int view_interval_space_huge = 2131230742;
        public static final int view_interval_space_large = 2131230741;
        public static final int view_interval_space_micro = 2131230738;
        public static final int view_interval_space_middle = 2131230740;
        public static final int view_interval_space_small = 2131230739;
    }

    public static final class drawable {
        public static final int bg_bottom_btn_common = 2130837504;
        public static final int bg_bt_common = 2130837507;
        public static final int bg_bt_search = 2130837511;
        public static final int bg_bt_title_back = 2130837512;
        public static final int bg_bt_title_right = 2130837513;
        public static final int bg_edittext = 2130837519;
        public static final int bg_edittext_bottom_line = 2130837520;
        public static final int bg_edittext_search = 2130837524;
        public static final int bg_spinner = 2130837527;
        public static final int bg_spinner_list_item = 2130837528;
        public static final int bg_spinner_list_item2 = 2130837529;
        public static final int bg_subaction = 2130837530;
        public static final int bg_subaction_listview = 2130837531;
        public static final int bt_search_normal = 2130837535;
        public static final int bt_search_selected = 2130837536;
        public static final int bt_title_back_normal = 2130837537;
        public static final int bt_title_back_selected = 2130837538;
        public static final int bt_title_right_normal = 2130837543;
        public static final int bt_title_right_selected = 2130837544;
        public static final int btn_icon_nears_normal = 2130837545;
        public static final int btn_icon_nears_pressed = 2130837546;
        public static final int btn_icon_route_normal = 2130837547;
        public static final int btn_icon_route_pressed = 2130837548;
        public static final int btn_zoom_down = 2130837549;
        public static final int btn_zoom_up = 2130837550;
        public static final int cb_checkbox_black = 2130837551;
        public static final int cb_checkbox_blue = 2130837552;
        public static final int custom_loc = 2130837553;
        public static final int et_search_normal = 2130837555;
        public static final int et_search_selected = 2130837556;
        public static final int ic_checkbox_checked = 2130837611;
        public static final int ic_checkbox_uncheck = 2130837612;
        public static final int ic_fillback_checked = 2130837638;
        public static final int ic_fillback_prompt = 2130837639;
        public static final int ic_fillback_uncheck = 2130837640;
        public static final int ic_launcher = 2130837651;
        public static final int ic_launcher_map = 2130837652;
        public static final int ic_order_accept = 2130837715;
        public static final int ic_pulltorefresh_arrow = 2130837829;
        public static final int ic_pulltorefresh_down_arrow = 2130837830;
        public static final int ic_pushtorefresh_up_arrow = 2130837831;
        public static final int ic_radio_normal = 2130837834;
        public static final int ic_radio_pressed = 2130837836;
        public static final int icon_en = 2130837860;
        public static final int icon_marka = 2130837867;
        public static final int icon_st = 2130837878;
        public static final int icon_subtitle_transparent = 2130837879;
        public static final int list_item = 2130837884;
        public static final int list_item_normal = 2130837885;
        public static final int list_item_selected_color = 2130837886;
        public static final int listitem_divide = 2130837887;
        public static final int main_map_btn_bg_normal = 2130837888;
        public static final int main_map_btn_bg_pressed = 2130837889;
        public static final int main_map_button_bg = 2130837890;
        public static final int main_map_gx_layer = 2130837891;
        public static final int main_map_layer = 2130837892;
        public static final int main_map_search = 2130837893;
        public static final int my_edittext_bg = 2130837894;
        public static final int nav_ic_route_list_end_point = 2130837895;
        public static final int nav_ic_route_list_start_point = 2130837896;
        public static final int next_ = 2130837897;
        public static final int pop_btn_nearsearch = 2130837898;
        public static final int pop_btn_route = 2130837899;
        public static final int popup = 2130837900;
        public static final int popup_down = 2130837901;
        public static final int popup_middle = 2130837902;
        public static final int popup_pointer_button = 2130837903;
        public static final int popup_pointer_button_normal = 2130837904;
        public static final int popup_pointer_button_selected = 2130837905;
        public static final int popup_side = 2130837906;
        public static final int pre_ = 2130837907;
        public static final int radio_btn_normal = 2130837912;
        public static final int radio_btn_normal2 = 2130837913;
        public static final int radio_btn_normal_new = 2130837915;
        public static final int radio_btn_selected = 2130837917;
        public static final int radio_btn_selected2 = 2130837918;
        public static final int radio_btn_selected_new = 2130837920;
        public static final int radio_btn_selector = 2130837921;
        public static final int radio_btn_selector2 = 2130837922;
        public static final int state_subtitle_item = 2130837927;
        public static final int zoomin_disable = 2130837940;
        public static final int zoomin_normal = 2130837941;
        public static final int zoomin_press = 2130837942;
        public static final int zoomout_disable = 2130837943;
        public static final int zoomout_normal = 2130837944;
        public static final int zoomout_press = 2130837945;
    }

    public static final class id {
        public static final int btn_base_common_nav_next = 2131296613;
        public static final int btn_base_common_nav_pre = 2131296612;
        public static final int btn_common_map_navinfo_exit = 2131297898;
        public static final int btn_common_routeplan_search = 2131296621;
        public static final int btn_title_left = 2131297865;
        public static final int btn_title_right = 2131297867;
        public static final int common_map_action_bar_subtitle = 2131296259;
        public static final int common_map_action_bar_title = 2131296257;
        public static final int common_map_guide_activity = 2131296260;
        public static final int common_map_header_title = 2131296256;
        public static final int common_map_sub_title = 2131296258;
        public static final int et_base_map_location_search = 2131296624;
        public static final int et_common_routeplan_desLoc = 2131296620;
        public static final int et_common_routeplan_myLoc = 2131296619;
        public static final int imgBtn_base_common_customLocation = 2131296604;
        public static final int imgBtn_base_common_layerButton = 2131296606;
        public static final int imgBtn_base_common_res_layerButton = 2131296608;
        public static final int imgBtn_base_common_searchButton = 2131296607;
        public static final int imgBtn_base_common_zoomDown = 2131296610;
        public static final int imgBtn_base_common_zoomUp = 2131296609;
        public static final int imgBtn_common_popinfos_left = 2131297901;
        public static final int imgBtn_common_popinfos_right = 2131297903;
        public static final int imgv_subtitle_item_status = 2131297856;
        public static final int listview_item = 2131298418;
        public static final int llayout_base_common_info_show = 2131296603;
        public static final int llayout_base_common_layer_area = 2131296605;
        public static final int llayout_base_common_navBtnArea = 2131296611;
        public static final int llayout_base_common_rootView = 2131296614;
        public static final int llayout_base_map_location_bottom = 2131296623;
        public static final int llayout_common_map_popinfos = 2131297900;
        public static final int mv_base_common_mapView = 2131296602;
        public static final int plv_location_content = 2131296622;
        public static final int pull_header_image = 2131298413;
        public static final int pull_header_progress = 2131298412;
        public static final int pull_header_refresh = 2131298411;
        public static final int pull_header_text = 2131298414;
        public static final int rlayout_common_map_routeplan_subtitle = 2131296618;
        public static final int rlayout_header_title = 2131297864;
        public static final int search_button = 2131297869;
        public static final int search_edittext = 2131297868;
        public static final int subtitle_center_bt = 2131297861;
        public static final int subtitle_left_bt = 2131297859;
        public static final int subtitle_radio_group = 2131297858;
        public static final int subtitle_right_bt = 2131297863;
        public static final int subtitle_split_left_view = 2131297860;
        public static final int subtitle_split_right_view = 2131297862;
        public static final int tv_address_label = 2131297906;
        public static final int tv_common_map_navinfo_infos = 2131297899;
        public static final int tv_common_popinfos_address = 2131297907;
        public static final int tv_common_popinfos_locAddress = 2131297902;
        public static final int tv_common_popinfos_name = 2131297905;
        public static final int tv_map_locationsearch_city = 2131296616;
        public static final int tv_map_locationsearch_distinct = 2131296617;
        public static final int tv_map_locationsearch_key = 2131296615;
        public static final int tv_name_label = 2131297904;
        public static final int tv_subtitle_list_item = 2131297857;
        public static final int tv_title_text = 2131297866;
    }

    public static final class layout {
        public static final int activity_common_basemap = 2130903068;
        public static final int activity_common_map_location_listitem = 2130903069;
        public static final int activity_common_map_routeplan = 2130903070;
        public static final int activity_common_maplocationsearch = 2130903071;
        public static final int common_map_subtitle_list_item = 2130903233;
        public static final int common_map_subtitle_three_button = 2130903234;
        public static final int common_map_title_two_button = 2130903235;
        public static final int common_map_view_search_edittext = 2130903236;
        public static final int layout_common_map_header_title = 2130903248;
        public static final int layout_common_map_navinfo = 2130903249;
        public static final int layout_common_map_popinfos = 2130903250;
        public static final int layout_common_map_subtitle = 2130903251;
        public static final int view_pull_push_refresh = 2130903352;
    }

    public static final class string {
        public static final int action_settings = 2131361794;
        public static final int app_name = 2131361792;
        public static final int center = 2131361797;
        public static final int hello_world = 2131361793;
        public static final int left = 2131361796;
        public static final int main_common_track_query_nothing = 2131361799;
        public static final int pull_push_tap_label = 2131361795;
        public static final int right = 2131361798;
    }

    public static final class style {
        public static final int AmsActionBar_Default = 2131492872;
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
        public static final int CustomNormalButton = 2131492879;
        public static final int CustomNormalCheckBox = 2131492880;
        public static final int CustomNormalEditText = 2131492878;
        public static final int CustomNormalTextView = 2131492877;
        public static final int CustomSpinnerStyle = 2131492881;
        public static final int MscEditText_Default = 2131492873;
        public static final int SimpleListView_Default = 2131492874;
        public static final int Theme_RealWorld = 2131492876;
        public static final int bottom_btn_drawable_style = 2131492866;
        public static final int common_map_base_edittext_style = 2131492875;
        public static final int page_margin = 2131492867;
        public static final int page_style = 2131492868;
        public static final int pop_anim_in_down_to_up = 2131492871;
        public static final int pop_anim_in_up_to_down = 2131492870;
        public static final int subtitle_tab_style = 2131492869;
    }

    public static final class styleable {
        public static final int[] CommonMapActionBar = {2130771973, 2130771974, 2130771975};
        public static final int CommonMapActionBar_commonmapamsActionBarStyle = 0;
        public static final int CommonMapActionBar_commonmapheaderColor = 1;
        public static final int CommonMapActionBar_commonmaptitleSize = 2;
        public static final int[] CommonMapAttr = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int CommonMapAttr_commonmapbackground = 2;
        public static final int CommonMapAttr_commonmaptextColor = 0;
        public static final int CommonMapAttr_commonmaptextSize = 1;
        public static final int CommonMapAttr_commonmapwidth = 3;
        public static final int[] CommonMapCustomSpinnerAttr = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
        public static final int CommonMapCustomSpinnerAttr_commonmapCustomSpinnerStyle = 0;
        public static final int CommonMapCustomSpinnerAttr_commonmapbackgroundColor = 7;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonBackgroundDrawable = 3;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonTextColor = 1;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonTextSize = 5;
        public static final int CommonMapCustomSpinnerAttr_commonmapcontents = 9;
        public static final int CommonMapCustomSpinnerAttr_commonmapdrawableRight = 8;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemBackgroundDrawable = 4;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemTextColor = 2;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemTextSize = 6;
        public static final int[] CommonMapMscEditText = {2130771972};
        public static final int CommonMapMscEditText_commonmapmscEditTextStyle = 0;
        public static final int[] CommonMapPullPushListView = new int[0];
        public static final int[] CommonMapSimpleListView = {2130771988, 2130771989, 2130771990};
        public static final int CommonMapSimpleListView_commonmapandroid_divider = 1;
        public static final int CommonMapSimpleListView_commonmapandroid_dividerHeight = 2;
        public static final int CommonMapSimpleListView_commonmapsimpleListViewStyle = 0;
        public static final int[] CommonMapsubTitleAttr = {2130771976, 2130771977};
        public static final int CommonMapsubTitleAttr_commonmapsubTitleBackgroundColor = 0;
        public static final int CommonMapsubTitleAttr_commonmapsubTitlePopBackgroudColor = 1;
    }
}
