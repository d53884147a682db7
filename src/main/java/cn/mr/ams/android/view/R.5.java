package cn.mr.ams.android.view;

public final class R {

    public static final class string {
        //室分
        public static final int zxing_room_msg_select_one_room_to_bind=2131363422;
        public static final int zxing_room_msg_bind_success=2131363421;
        public static final int zxing_room_msg_binding=2131363423;

        public static final int zxing_site_name=2131363722;
        public static final int zxing_site_type=2131363723;
        public static final int zxing_site_domain=2131363724;
        public static final int zxing_site_regioncode=2131363725;
        public static final int zxing_site_longitude=2131363726;
        public static final int zxing_site_latitude=2131363727;
        public static final int zxing_site_room=2131363728;
        public static final int zxing_site_info=2131363729;

        public static final int zxing_sequence = 2131363052;
        public static final int zxing_opticname = 2131363053;
        public static final int zxing_optic_name = 2131363360;
        public static final int zxing_optic_code = 2131363361;
        public static final int zxing_otlist = 2131363057;
        public static final int zxing_otname = 2131363058;
        public static final int zxing_type = 2131363040;
        public static final int zxing_title_otdetail = 2131363060;
        public static final int zxing_otdetail_type= 2131363061;
        public static final int zxing_otdetail_belong_cable = 2131363063;
        public static final int zxing_otdetail_box_type = 2131363062;
        public static final int zxing_otdetail_data_collection_people = 2131363064;
        public static final int zxing_otdetail_data_collection_time = 2131363065;
        public static final int zxing_title_pole_mgmt = 2131363066;
        public static final int zxing_pole_mgmt_barcode = 2131363068;
        public static final int zxing_pole_mgmt_standard = 2131363069;
        public static final int zxing_pole_mgmt_texture = 2131363070;
        public static final int zxing_pole_mgmt_type = 2131363071;
        public static final int zxing_pole_mgmt_shape = 2131363072;
        public static final int zxing_room_odf_row= 2131363448;
        public static final int zxing_room_odf_column = 2131363449;

        //capoir start
        public static final int zxing_title_customer_info=2131363562;
        public static final int zxing_title_customer_business_info=2131363581;
        public static final int zxing_title_customer_business_list=2131363576;
        public static final int zxing_title_customer_safeguard=2131363600;
        //capoir end

        //配线查询start
        public static final int zxing_port_name=2131363300;
        public static final int zxing_port_slot=2131363324;
        public static final int zxing_port_status=2131363325;
        public static final int zxing_port_attr=2131363299;
        public static final int zxing_port_speed=2131363301;
        public static final int zxing_port_connector=2131363302;
        public static final int zxing_port_main_or_standby=2131363303;
        public static final int zxing_port_type=2131363304;
        public static final int zxing_port_lname=2131363322;
        public static final int zxing_port_veneer=2131363323;
        public static final int zxing_port_asoc=2131363326;
        public static final int zxing_port_code=2131363327;
        public static final int zxing_port_conasoc=2131363328;
        public static final int zxing_port_conn_port=2131363330;
        public static final int zxing_port_label_all=2131363294;
        public static final int zxing_port_label_free=2131363295;
        public static final int zxing_port_label_using=2131363296;
        //配件查询start
        public static final int zxing_veneer_name=2131363281;
        public static final int zxing_veneer_slot=2131363285;
        public static final int zxing_veneer_portno=2131363286;
        public static final int zxing_veneer_type=2131363287;
        public static final int zxing_veneer_list=2131363280;
        public static final int zxing_veneer_btn_port=2131363282;
        public static final int zxing_veneer_info=2131363283;
        public static final int zxing_veneer_device=2131363284;

        //任务跳纤 start
        public static final int zxing_title_port_jump = 2131363212;
        // 点击链接图标后弹出的按钮列表中的端口
        public static final int zxing_ojjx_jump_port = 2131363205;
        // 点击链接图标后弹出的按钮列表中的光纤
        public static final int zxing_ojjx_jump_fiber = 2131363206;
        // 点击链接图标后弹出的按钮列表中的解除跳纤
        public static final int zxing_ojjx_jump_remove = 2131363207;
        // 点击链接图标后弹出的按钮列表中的删除光纤
        public static final int zxing_ojjx_jump_fiber_remove = 2131363208;
        // 点击链接图标后弹出的按钮列表中的发起容纤
        public static final int zxing_ojjx_start_cableterm = 2131363210;
        // 点击链接图标后弹出的按钮列表中的发起连纤
        public static final int zxing_ojjx_start_connector = 2131363211;
        public static final int zxing_ojjx_jump_fiber_status = 2131363225;
        public static final int zxing_ojjx_jump_port_status = 2131363226;
        public static final int zxing_ojjx_jump_select = 2131363234;
        public static final int zxing_ojjx_jump_select_one_fiber = 2131363235;
        public static final int zxing_ojjx_jump_error3 = 2131363240;
        public static final int zxing_ojjx_jump_error4 = 2131363241;
        public static final int zxing_ojjx_jump_error5 = 2131363242;
        public static final int zxing_ojjx_jump_error6 = 2131363243;
        public static final int zxing_ojjx_jump_error7 = 2131363244;
        public static final int zxing_ojjx_label_all = 2131363227;
        public static final int zxing_ojjx_label_no_jump = 2131363228;
        public static final int zxing_ojjx_label_no_connector = 2131363229;
        public static final int zxing_ojjx_label_jumped = 2131363230;
        public static final int zxing_ojjx_label_connected = 2131363231;
        public static final int zxing_ojjx_label_related = 2131363232;
        public static final int zxing_ojjx_label_not_relate = 2131363233;
        public static final int zxing_ojjx_select_all = 2131363203;
        public static final int zxing_port_jump_query_teminal = 2131363309;
        public static final int zxing_port_jump_odm = 2131363310;
        public static final int zxing_port_jump_cable_facilities = 2131363311;
        public static final int zxing_port_jump_connect_terminal = 2131363312;
        public static final int zxing_port_jump_query_port = 2131363313;
        public static final int zxing_port_jump_connect_port = 2131363314;
        public static final int zxing_port_jump_device = 2131363315;
        public static final int zxing_port_jump_slot = 2131363316;
        public static final int zxing_port_jump_error0 = 2131363317;
        public static final int zxing_port_jump_error1 = 2131363318;
        public static final int zxing_port_jump_error2 = 2131363319;
        public static final int zxing_port_jump_error3 = 2131363320;
        public static final int zxing_port_jump_error4 = 2131363321;
        // 连接设备名称标题
        public static final int zxing_port_jump_device_name = 2131361995;
        // 系统坐标标题
        public static final int zxing_sys_coordinate = 2131363163;
        // 终端坐标标题
        public static final int zxing_terminal_coordinate = 2131363164;
        // 刷新配线系统采集的坐标
        public static final int zxing_refresh_coordinate = 2131363166;
        public static final int zxing_ojjx_refresh_coordinate = 2131363125;
        // 任务管理
        public static final int zxing_ojjx_task_mgmt = 2131363124;
        // 巡检历史
        public static final int zxing_ojjx_patrol_history = 2131363123;
        // 巡检
        public static final int zxing_patrol_ojjx = 2131363275;
        // 查询
        public static final int zxing_ojjx_query = 2131363220;
        // 上报
        public static final int zxing_ojjx_report = 2131363221;
        // 配纤任务管理
        public static final int zxing_ojjx_jump_mgmt = 2131363132;
        public static final int zxing_ojjx_save_connection = 2131363216;
        public static final int zxing_pole_mgmt_name = 2131363067;
        //history
        public static final int zxing_query_history_info=2131363031;
        //容纤
        public static final int zxing_title_conn_report = 2131363245;

        // 顶部查询框的提示语
        public static final int zxing_ojjxinfo = 2131363114;
        public static final int zxing_ojjxname = 2131363115;
        public static final int zxing_ojjxlevel = 2131363116;

        // 端子箱信息列表标题
        public static final int zxing_ojjx_sectionlistinfo = 2131363189;
        public static final int zxing_resname = 2131363339;
        // 端子箱类型列表标题
        public static final int zxing_reslistview = 2131363338;

        public static final int zxing_section_name = 2131363258;
        public static final int zxing_section_fibercount = 2131363259;
        public static final int zxing_section_installmode = 2131363260;
        public static final int zxing_section_fibertype = 2131363261;
        public static final int zxing_section_length = 2131363262;
        public static final int zxing_section_cable = 2131363263;
        public static final int zxing_section_atermname = 2131363264;
        public static final int zxing_section_atermtype = 2131363265;
        public static final int zxing_section_atermsitecode = 2131363266;
        public static final int zxing_section_ztermname = 2131363267;
        public static final int zxing_section_ztermtype = 2131363268;
        public static final int zxing_section_ztermsitecode = 2131363269;
        public static final int zxing_section_lastmodifiedop = 2131363270;
        public static final int zxing_section_lastmodified = 2131363271;
        public static final int zxing_section_info = 2131363272;
        public static final int zxing_section_no_section_bind_device = 2131363277;
        public static final int zxing_section_please_select_one_section = 2131363278;
        public static final int zxing_section_requesting_section_data = 2131363279;

        public static final int zxing_slingseg_info = 2131363486;
        public static final int zxing_slingseg_name = 2131363487;
        public static final int zxing_slingseg_length = 2131363488;
        public static final int zxing_slingseg_type = 2131363489;
        public static final int zxing_slingseg_pattern = 2131363490;
        public static final int zxing_slingseg_protectway = 2131363491;
        public static final int zxing_slingseg_protectcompany = 2131363492;
        public static final int zxing_slingseg_propertytype = 2131363493;
        public static final int zxing_slingseg_sort = 2131363494;

        public static final int zxing_vertex_longitude = 2131363036;
        public static final int zxing_vertex_latitude = 2131363037;
        public static final int zxing_zsite = 2131363047;
        public static final int zxing_zroom = 2131363049;
        public static final int zxing_zport = 2131363051;

        public static final int zxing_title_room_info = 2131363388;
        public static final int zxing_roominfo = 2131363389;
        public static final int zxing_room_list = 2131362069;
        public static final int zxing_room_name = 2131363390;
        public static final int zxing_room_site = 2131363391;
        public static final int zxing_room_floorno = 2131363392;
        public static final int zxing_roomtype = 2131363393;
        public static final int zxing_room_propertytype = 2131363394;
        public static final int zxing_room_propertyside = 2131363395;
        public static final int zxing_room_longitude = 2131363396;
        public static final int zxing_room_latitude = 2131363397;

        public static final int zxing_room_patrolhistory = 2131363401;
        public static final int zxing_room_port_list = 2131363045;

        public static final int zxing_room_devicelist = 2131363405;
        public static final int zxing_room_odf_list = 2131363406;
        public static final int zxing_room_odf_list_name = 2131363407;
        public static final int zxing_room_odfinfo = 2131363404;
        public static final int zxing_room_odfname = 2131363403;
        public static final int zxing_room_odflist = 2131363402;
        public static final int zxing_room_btn_odf = 2131363398;
        public static final int zxing_room_btn_device = 2131363399;
        public static final int zxing_room_btn_opticalterminalbox = 2131363400;
        public static final int zxing_room_term_box_name = 2131363456;

        public static final int zxing_room_specialty = 2131363464;
        public static final int zxing_room_specialty_ex = 2131363465;
        public static final int zxing_room_device_devicetype = 2131363466;
        public static final int zxing_room_device_site = 2131363467;
        public static final int zxing_room_device_room = 2131363468;
        public static final int zxing_room_device_create = 2131363472;
        public static final int zxing_room_device_createtime= 2131363473;
        public static final int zxing_room_device_protectcompany = 2131363471;
        public static final int zxing_room_device_maintain_method = 2131363470;
        public static final int zxing_room_device_list = 2131363460;
        public static final int zxing_room_device_attr = 2131363461;
        public static final int zxing_room_device_btn_veneer = 2131363475;

        public static final int zxing_title_device_manage = 2131363459;

        public static final int zxing_room_odf_maintainmethod = 2131363451;
        public static final int zxing_room_odf_room = 2131363450;
        public static final int zxing_room_odf_createtime = 2131363453;
        public static final int zxing_room_odf_uncollection = 2131363454;
        public static final int zxing_title_odf_info_by_room = 2131363447;
        public static final int zxing_room_termbox = 2131363455;

        public static final int zxing_room_current_room= 2131363415;
        public static final int zxing_room_device_info = 2131363463;
        public static final int zxing_room_device_name = 2131363462;
        public static final int zxing_room_fgq = 2131363457;
        public static final int zxing_room_odf_create= 2131363452;
        public static final int zxing_room_device_net_manager = 2131363474;
        public static final int zxing_room_area = 2131363417;
        public static final int zxing_room_select_room = 2131363416;
        public static final int zxing_room_no_odf_device = 2131363408;
        public static final int zxing_room_circuit_list= 2131363409;

        public static final int zxing_room_bind = 2131363410;
        public static final int zxing_room_terminal_box_list = 2131363411;
        public static final int zxing_room_type = 2131363419;// 场景类型
        public static final int zxing_room_site_name = 2131363418;
        public static final int zxing_title_room_bind = 2131363414;//标题 绑定室分名称
        public static final int zxing_room_query_no_room = 2131363420;//提示 未查询到室信息
        public static final int zxing_room_device_hostname = 2131363469;//网管主机名称

        // 巡检管理界面中的列表和信息
        public static final int zxing_patrolperson = 2131363110;
        public static final int zxing_plantype = 2131363099;
        public static final int zxing_taskname = 2131363098;
        public static final int zxing_planname = 2131363100;
        public static final int zxing_planstarttime = 2131363103;
        public static final int zxing_planendtime = 2131363104;

        public static final int zxing_prestarttime = 2131363105;
        public static final int zxing_preendtime = 2131363106;
        public static final int zxing_preexetime = 2131363107;
        public static final int zxing_preexegroup = 2131363108;

        public static final int zxing_title_patrol_user_mgmt = 2131363085;

        // 巡检记录
        public static final int zxing_title_patrol_record = 2131363149;
        public static final int zxing_patrol_record_no_optical_across_patrol_task = 2131363150;
        public static final int zxing_patrol_record_loading_optical_across_patrol_task = 2131363151;
        public static final int zxing_patrol_record_tag_optical_across_patrol_handle = 2131363152;
        public static final int zxing_patrol_record_tag_optical_across_patrol = 2131363153;
        public static final int zxing_patrol_record_label_task_name = 2131363154;
        public static final int zxing_patrol_record_label_plan_name = 2131363155;
        public static final int zxing_patrol_record_label_antipate_finish_time = 2131363156;
        public static final int zxing_patrol_record_label_status = 2131363157;
        public static final int zxing_patrol_record_label_done = 2131363158;
        public static final int zxing_patrol_record_label_doing = 2131363159;

        // 巡检历史界面中的标题
        public static final int zxing_previewtime = 2131363027;
        public static final int zxing_protectcompany = 2131363026;
        public static final int zxing_search_range = 2131363345;
        public static final int zxing_search_level = 2131363344;
        public static final int zxing_property = 2131363024;
        public static final int zxing_patrol = 2131363032;
        public static final int zxing_patroltime = 2131363033;
        public static final int zxing_protectway = 2131363025;
        public static final int zxing_txt_query = 2131363015;
        public static final int zxing_refresh = 2131363340;

        // 巡检页面中的标题：
        //端口
        public static final int zxing_portlist = 2131363292;
        public static final int zxing_portinfo = 2131363293;

        // 拍照
        public static final int zxing_take_pic = 2131363364;
        // 上传
        public static final int zxing_upload_all = 2131363366;
        // 保存
        public static final int zxing_save = 2131363369;
        /**
         * 保存备注信息
         */
        public static final int zxing_save_comments = 2131363370;
        /**
         * 正在保存备注信息
         */
        public static final int zxing_saving_remarks = 2131363371;
        /**
         * 保存备注信息失败
         */
        public static final int zxing_saveremarks_failure = 2131363373;
        /**
         * 保存备注信息成功
         */
        public static final int zxing_saveremarks_success = 2131363372;
        // 备注信息
        public static final int zxing_remarks = 2131363368;
        // 起始连接器
        public static final int zxing_start_connector = 2131363362;
        // 无连接器
        public static final int zxing_ojjx_jump_no_connector = 2131363236;
        public static final int zxing_ojjx_jump_select_one_connector = 2131363237;

        // 井盖
        public static final int  zxing_well_barcode= 2131363381;
        public static final int  zxing_well_cable_facilities= 2131363387;
        public static final int  zxing_well_covers_number= 2131363379;
        public static final int  zxing_well_covers_texture= 2131363380;
        public static final int  zxing_well_category= 2131363377;
        public static final int  zxing_well_location= 2131363376;
        public static final int  zxing_well_name= 2131363375;
        public static final int  zxing_well_model= 2131363378;
        public static final int  zxing_title_well_mgmt= 2131363374;

        public static final int  zxing_well_property= 2131363382;
        public static final int  zxing_well_protect_company= 2131363384;
        public static final int  zxing_well_protect_way= 2131363383;
        public static final int  zxing_well_longitude= 2131363385;
        public static final int  zxing_well_latitude= 2131363386;
        public static final int zxing_used_number = 2131363120;

    }

    public static final class xml {
        public static final int dics = 2131034112;

    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int bottom_btn_drawable_style = 2131492866;
        public static final int btn_drawable_style = 2131492886;
        public static final int page_style=2131492868;
        public static final int page_margin=2131492867;
        public static final int subtitle_tab_style=2131492869;
        public static final int pop_anim_in_up_to_down=2131492870;
        public static final int pop_anim_in_down_to_up=2131492871;
        public static final int AmsActionBar_Default=2131492872;
        public static final int MscEditText_Default=2131492873;
        public static final int SimpleListView_Default=2131492874;
        public static final int common_map_base_edittext_style=2131492875;
        public static final int Theme_RealWorld = 2131492876;
        public static final int CustomNormalTextView=2131492877;
        public static final int CustomNormalEditText=2131492878;
        public static final int CustomNormalButton=2131492879;
        public static final int CustomNormalCheckBox=2131492880;
        public static final int CustomSpinnerStyle=2131492881;
        public static final int home_text_view=2131492882;
        public static final int main_tab_bottom=2131492883;
        public static final int main_tab_bottom_btn=2131492884;
        public static final int bottom_btn_common_style=2131492885;
        public static final int AppTheme = 2131492865;
        public static final int form_left_style = 2131492887;
        public static final int form_right_style = 2131492888;
        public static final int edittext_group_style= 2131492889;
        public static final int form_title_label_style= 2131492890;
        public static final int common_background= 2131492891;
        public static final int gx_style_lw_sequence= 2131492892;
        public static final int gx_style_lw_title= 2131492893;
        //操作模块
        public static final int order_textlabel_style= 2131492896;
        public static final int order_base_edittext_style= 2131492897;
        public static final int order_base_btn_style= 2131492898;
        public static final int announce_textlabel_style= 2131492899;
        public static final int announce_base_edittext_style= 2131492900;
        //综合资源图层
        public static final int zxing_room_odf_tv_x= 2131492894;
        public static final int zxing_room_odf_tv_y= 2131492895;
    }

    public static final class styleable {
        public static final int CustomSpinnerAttr_CustomSpinnerStyle = 0;
        public static final int CustomSpinnerAttr_buttonTextColor = 1;
        public static final int CustomSpinnerAttr_itemTextColor = 2;
        public static final int CustomSpinnerAttr_buttonBackgroundDrawable = 3;
        public static final int CustomSpinnerAttr_itemBackgroundDrawable = 4;
        public static final int CustomSpinnerAttr_buttonTextSize = 5;
        public static final int CustomSpinnerAttr_itemTextSize = 6;
        public static final int CustomSpinnerAttr_backgroundColor = 7;
        public static final int CustomSpinnerAttr_drawableRight = 8;
        public static final int CustomSpinnerAttr_contents = 9;
        public static final int [] CustomSpinnerAttr = new int[]{
                2130772001,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007,
                2130772008,
                2130772009,
                2130772010
        };

        public static final int SimpleListView_simpleListViewStyle = 0;
        public static final int SimpleListView_android_divider = 1;
        public static final int SimpleListView_android_dividerHeight = 2;
        public static final int []  SimpleListView=new int[]{
                2130772011,
                2130772012,
                2130772013
        };

        //定义style text size
        public static final int AmsAttr_textColor = 0;
        public static final int AmsAttr_textSize = 1;
        public static final int AmsAttr_background = 2;
        public static final int AmsAttr_width=3;
        public static final int [] AmsAttr = new int[]{
                2130771991,
                2130771992,
                2130771993,
                2130771994
        };
        public static final int AmsActionBar_amsActionBarStyle = 0;
        public static final int AmsActionBar_headerColor = 1;
        public static final int AmsActionBar_titleSize = 2;
        public static final int [] AmsActionBar = new int[]{
                2130771996,
                2130771997,
                2130771998
        };

        //MscEditText
        public static final int [] MscEditText=new int[]{2130771995};
        public static final int MscEditText_mscEditTextStyle = 0;
        public static final int subTitleAttr_subTitleBackgroundColor = 0;
        public static final int subTitleAttr_subTitlePopBackgroudColor = 1;
        public static final int []subTitleAttr=new int[]{
                2130771999,
                2130772000
        };
        public static final int PullPushListView[]={

        };

        public static final int CommonMapCustomSpinnerAttr_commonmapCustomSpinnerStyle = 0;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonTextColor = 1;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemTextColor = 2;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonBackgroundDrawable = 3;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemBackgroundDrawable = 4;
        public static final int CommonMapCustomSpinnerAttr_commonmapbuttonTextSize = 5;
        public static final int CommonMapCustomSpinnerAttr_commonmapitemTextSize = 6;
        public static final int CommonMapCustomSpinnerAttr_commonmapbackgroundColor = 7;
        public static final int CommonMapCustomSpinnerAttr_commonmapdrawableRight = 8;
        public static final int CommonMapCustomSpinnerAttr_commonmapcontents = 9;
        public static final int [] CommonMapCustomSpinnerAttr=new int[]{

                2130771978,
                2130771979,
                2130771980,
                2130771981,
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987
        };
        //定义style text size
        public static final int CommonMapAttr_commonmaptextColor = 0;
        public static final int CommonMapAttr_commonmaptextSize = 1;
        public static final int CommonMapAttr_commonmapbackground = 2;
        public static final int CommonMapAttr_commonmapwidth=3;
        public static final int [] CommonMapAttr = new int[]{
                2130771968,
                2130771969,
                2130771970,
                2130771971
        };
        public static final int CommonMapSimpleListView_commonmapsimpleListViewStyle = 0;
        public static final int CommonMapSimpleListView_commonmapandroid_divider = 1;
        public static final int CommonMapSimpleListView_commonmapandroid_dividerHeight = 2;
        public static final int []  CommonMapSimpleListView=new int[]{
                2130771988,
                2130771989,
                2130771990
        };

        public static final int CommonMapActionBar_commonmapamsActionBarStyle = 0;
        public static final int CommonMapActionBar_commonmapheaderColor = 1;
        public static final int CommonMapActionBar_commonmaptitleSize = 2;
        public static final int [] CommonMapActionBar = new int[]{
                2130771973,
                2130771974,
                2130771975
        };

        public static final int CommonMapsubTitleAttr_commonmapsubTitleBackgroundColor = 0;
        public static final int CommonMapsubTitleAttr_commonmapsubTitlePopBackgroudColor = 1;
        public static final int []CommonMapsubTitleAttr=new int[]{
                2130771976,
                2130771977
        };

        public static final int CommonMapMscEditText_commonmapmscEditTextStyle = 0;
        public static final int [] CommonMapMscEditText=new int[]{2130771972};

        public static final int CommonMapPullPushListView[]={

        };
    }
}
