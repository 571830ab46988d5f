/*
 * Holds a flat table of int constants, each marked @IdRes, that name view and element ids for code
 * that passes them where an id resource int is expected. No method does any work. Every field is a
 * compile-time constant. The values climb by one from 0x7f080000 in the same order as the names
 * sort by character code, so the position of a name fixes its number. The class is final and has
 * only a private constructor, so it is used only through static field reads.
 */
package com.fw.gps.xinmai.gdchb;

import androidx.annotation.IdRes;

/**
 * Declared final so it cannot be subclassed. Together with the private constructor at the bottom,
 * this leaves static access as the only way to use it.
 */
public final class R$id {
  /**
   * In Android's resource id layout, 0x7f080000 splits into package byte 0x7f, type byte 0x08 and
   * a 16-bit entry index of 0x0000. Every constant below keeps the same 0x7f08 high half, and only
   * the low 16 bits grow. That caps this table at 65536 entries, and it uses far fewer.
   */
  @IdRes
  public static final int ALT = 0x7f080000;

  @IdRes
  public static final int BOTTOM_END = 0x7f080001;

  @IdRes
  public static final int BOTTOM_START = 0x7f080002;

  /**
   * The names sort by raw character code, not alphabetically ignoring case. "BOTTOM_START"
   * (0x7f080002) comes before "Button_his" (0x7f080003) because 'O' is 0x4F and 'u' is 0x75.
   */
  @IdRes
  public static final int Button_his = 0x7f080003;

  @IdRes
  public static final int Button_instructions = 0x7f080004;

  @IdRes
  public static final int Button_share = 0x7f080005;

  /**
   * "CTRL" (0x7f080006) comes before "CheckBox_LBS" (0x7f080007) because the second characters
   * compare as 'T' 0x54 against 'h' 0x68. Upper case always wins at the first differing character.
   */
  @IdRes
  public static final int CTRL = 0x7f080006;

  @IdRes
  public static final int CheckBox_LBS = 0x7f080007;

  @IdRes
  public static final int CheckBox_short_message1 = 0x7f080008;

  @IdRes
  public static final int CheckBox_short_message2 = 0x7f080009;

  /**
   * Names that differ only in a trailing digit take adjacent values in digit order while there is
   * a single digit. CheckBox_short_message1, 2 and 3 map to 0x7f080008, 0x7f080009 and 0x7f08000a.
   */
  @IdRes
  public static final int CheckBox_short_message3 = 0x7f08000a;

  @IdRes
  public static final int CheckBox_telephone1 = 0x7f08000b;

  @IdRes
  public static final int CheckBox_telephone2 = 0x7f08000c;

  @IdRes
  public static final int CheckBox_telephone3 = 0x7f08000d;

  @IdRes
  public static final int Edit_flow_alarm = 0x7f08000e;

  @IdRes
  public static final int FUNCTION = 0x7f08000f;

  @IdRes
  public static final int IB_SMSPhone2 = 0x7f080010;

  @IdRes
  public static final int IB_SMSPhone3 = 0x7f080011;

  @IdRes
  public static final int IB_devicecontactphone = 0x7f080012;

  /**
   * IMEI is 0x7f080013, entry index 19. iMEI further down is 0x7f0801cc, entry index 460. Java
   * names are case-sensitive, so writing one for the other compiles without complaint and refers
   * to a different id.
   */
  @IdRes
  public static final int IMEI = 0x7f080013;

  @IdRes
  public static final int ImageView_car_setfence = 0x7f080014;

  @IdRes
  public static final int ImageView_oiloff = 0x7f080015;

  @IdRes
  public static final int ImageView_oilon = 0x7f080016;

  @IdRes
  public static final int ImageView_privacy_mode = 0x7f080017;

  @IdRes
  public static final int ImageView_search_car_close = 0x7f080018;

  @IdRes
  public static final int ImageView_search_car_open = 0x7f080019;

  @IdRes
  public static final int ImageView_vat_removefence = 0x7f08001a;

  @IdRes
  public static final int ImageView_visible_mode = 0x7f08001b;

  @IdRes
  public static final int ImageViewclick = 0x7f08001c;

  @IdRes
  public static final int Iv = 0x7f08001d;

  @IdRes
  public static final int Iv_SMSPhone2 = 0x7f08001e;

  @IdRes
  public static final int Iv_SMSPhone3 = 0x7f08001f;

  @IdRes
  public static final int Iv_devicecontactphone = 0x7f080020;

  @IdRes
  public static final int LBS = 0x7f080021;

  @IdRes
  public static final int LBSforced = 0x7f080022;

  @IdRes
  public static final int LinearLayout_cancel_the_remote_control_key = 0x7f080023;

  @IdRes
  public static final int LinearLayout_off_speed_limit_fuel_cut_off_power = 0x7f080024;

  @IdRes
  public static final int LinearLayout_oiloff = 0x7f080025;

  @IdRes
  public static final int LinearLayout_oilon = 0x7f080026;

  @IdRes
  public static final int LinearLayout_search_car_close = 0x7f080027;

  @IdRes
  public static final int LinearLayout_search_car_open = 0x7f080028;

  @IdRes
  public static final int META = 0x7f080029;

  @IdRes
  public static final int NO_DEBUG = 0x7f08002a;

  /**
   * RelativeLayout1 is 0x7f08002b (index 43), while relativeLayout1 is 0x7f0802f8 (index 2*256+248
   * = 760). Like every other pair that differs only in case, they are separate constants with
   * distinct values.
   */
  @IdRes
  public static final int RelativeLayout1 = 0x7f08002b;

  @IdRes
  public static final int SHIFT = 0x7f08002c;

  @IdRes
  public static final int SHOW_ALL = 0x7f08002d;

  @IdRes
  public static final int SHOW_PATH = 0x7f08002e;

  @IdRes
  public static final int SHOW_PROGRESS = 0x7f08002f;

  @IdRes
  public static final int SYM = 0x7f080030;

  @IdRes
  public static final int TOP_END = 0x7f080031;

  @IdRes
  public static final int TOP_START = 0x7f080032;

  /**
   * TextView2 is 0x7f080033 (index 51), and textView2 is 0x7f0803a7 (index 3*256+167 = 935). A
   * lookup through the wrong spelling targets a different element.
   */
  @IdRes
  public static final int TextView2 = 0x7f080033;

  @IdRes
  public static final int TextView_Remember = 0x7f080034;

  @IdRes
  public static final int TextView_alarm = 0x7f080035;

  @IdRes
  public static final int TextView_automatic_arming_time_change = 0x7f080036;

  @IdRes
  public static final int TextView_bodySway_sensitivity = 0x7f080037;

  @IdRes
  public static final int TextView_cancel_the_remote_control_key = 0x7f080038;

  @IdRes
  public static final int TextView_car_setfence = 0x7f080039;

  @IdRes
  public static final int TextView_demo = 0x7f08003a;

  @IdRes
  public static final int TextView_forgot = 0x7f08003b;

  @IdRes
  public static final int TextView_low_voltage_alarm = 0x7f08003c;

  @IdRes
  public static final int TextView_move_check_sensitivity = 0x7f08003d;

  @IdRes
  public static final int TextView_off_speed_limit_fuel_cut_off_power = 0x7f08003e;

  @IdRes
  public static final int TextView_oiloff = 0x7f08003f;

  @IdRes
  public static final int TextView_oilon = 0x7f080040;

  @IdRes
  public static final int TextView_privacy = 0x7f080041;

  @IdRes
  public static final int TextView_privacy2 = 0x7f080042;

  @IdRes
  public static final int TextView_privacy_mode = 0x7f080043;

  @IdRes
  public static final int TextView_radar_num = 0x7f080044;

  @IdRes
  public static final int TextView_save = 0x7f080045;

  @IdRes
  public static final int TextView_search_car_close = 0x7f080046;

  @IdRes
  public static final int TextView_search_car_open = 0x7f080047;

  @IdRes
  public static final int TextView_set_upload_interval = 0x7f080048;

  @IdRes
  public static final int TextView_set_upload_penetrate = 0x7f080049;

  @IdRes
  public static final int TextView_shield_interference_check_num = 0x7f08004a;

  @IdRes
  public static final int TextView_tire_lift_check_num = 0x7f08004b;

  @IdRes
  public static final int TextView_vat_removefence = 0x7f08004c;

  @IdRes
  public static final int TextView_visible_mode = 0x7f08004d;

  /**
   * "Text_lbs" (0x7f08004e) follows "TextView_visible_mode" (0x7f08004d) because, after the common
   * "Text", 'V' is 0x56 and '_' is 0x5F.
   */
  @IdRes
  public static final int Text_lbs = 0x7f08004e;

  @IdRes
  public static final int Text_location = 0x7f08004f;

  @IdRes
  public static final int Tv_1 = 0x7f080050;

  @IdRes
  public static final int Tv_2 = 0x7f080051;

  @IdRes
  public static final int Tv_3 = 0x7f080052;

  @IdRes
  public static final int Tv_4 = 0x7f080053;

  @IdRes
  public static final int Tv_mnc = 0x7f080054;

  @IdRes
  public static final int Tv_sim = 0x7f080055;

  @IdRes
  public static final int Tv_sim1 = 0x7f080056;

  /**
   * "View1102" (0x7f080057) and "View1105" precede "View_configuration" (0x7f080059) because the
   * digit '1' (0x31) sorts below the underscore (0x5F).
   */
  @IdRes
  public static final int View1102 = 0x7f080057;

  @IdRes
  public static final int View1105 = 0x7f080058;

  @IdRes
  public static final int View_configuration = 0x7f080059;

  @IdRes
  public static final int View_simulated = 0x7f08005a;

  /**
   * accelerate is the first name starting with a lower-case letter. Its index 0x5b = 91 means
   * exactly 91 names above it begin with an upper-case letter, because every capital (0x41 to
   * 0x5A) sorts below every lower-case letter (0x61 to 0x7A).
   */
  @IdRes
  public static final int accelerate = 0x7f08005b;

  @IdRes
  public static final int accessibility_action_clickable_span = 0x7f08005c;

  /**
   * The numbered accessibility_custom_action names follow text order, not numeric order. _0 is
   * 0x7f08005d, _1 is 0x7f08005e, then _10 through _19 fill 0x7f08005f to 0x7f080068, and _2 only
   * comes at 0x7f080069.
   */
  @IdRes
  public static final int accessibility_custom_action_0 = 0x7f08005d;

  @IdRes
  public static final int accessibility_custom_action_1 = 0x7f08005e;

  @IdRes
  public static final int accessibility_custom_action_10 = 0x7f08005f;

  @IdRes
  public static final int accessibility_custom_action_11 = 0x7f080060;

  @IdRes
  public static final int accessibility_custom_action_12 = 0x7f080061;

  @IdRes
  public static final int accessibility_custom_action_13 = 0x7f080062;

  @IdRes
  public static final int accessibility_custom_action_14 = 0x7f080063;

  @IdRes
  public static final int accessibility_custom_action_15 = 0x7f080064;

  @IdRes
  public static final int accessibility_custom_action_16 = 0x7f080065;

  @IdRes
  public static final int accessibility_custom_action_17 = 0x7f080066;

  @IdRes
  public static final int accessibility_custom_action_18 = 0x7f080067;

  @IdRes
  public static final int accessibility_custom_action_19 = 0x7f080068;

  /**
   * Because of the text ordering, adding n to the _0 value does not give action n. 0x7f08005d + 2
   * = 0x7f08005f is accessibility_custom_action_10, while _2 is this constant at 0x7f080069. Each
   * id has to be read by name.
   */
  @IdRes
  public static final int accessibility_custom_action_2 = 0x7f080069;

  @IdRes
  public static final int accessibility_custom_action_20 = 0x7f08006a;

  @IdRes
  public static final int accessibility_custom_action_21 = 0x7f08006b;

  @IdRes
  public static final int accessibility_custom_action_22 = 0x7f08006c;

  @IdRes
  public static final int accessibility_custom_action_23 = 0x7f08006d;

  @IdRes
  public static final int accessibility_custom_action_24 = 0x7f08006e;

  @IdRes
  public static final int accessibility_custom_action_25 = 0x7f08006f;

  @IdRes
  public static final int accessibility_custom_action_26 = 0x7f080070;

  @IdRes
  public static final int accessibility_custom_action_27 = 0x7f080071;

  @IdRes
  public static final int accessibility_custom_action_28 = 0x7f080072;

  @IdRes
  public static final int accessibility_custom_action_29 = 0x7f080073;

  /**
   * accessibility_custom_action_3 is 0x7f080074. It sits right after _29 (0x7f080073) and before
   * _30, since "3" sorts after every "2x" string.
   */
  @IdRes
  public static final int accessibility_custom_action_3 = 0x7f080074;

  @IdRes
  public static final int accessibility_custom_action_30 = 0x7f080075;

  @IdRes
  public static final int accessibility_custom_action_31 = 0x7f080076;

  @IdRes
  public static final int accessibility_custom_action_4 = 0x7f080077;

  @IdRes
  public static final int accessibility_custom_action_5 = 0x7f080078;

  @IdRes
  public static final int accessibility_custom_action_6 = 0x7f080079;

  @IdRes
  public static final int accessibility_custom_action_7 = 0x7f08007a;

  @IdRes
  public static final int accessibility_custom_action_8 = 0x7f08007b;

  @IdRes
  public static final int accessibility_custom_action_9 = 0x7f08007c;

  @IdRes
  public static final int action_bar = 0x7f08007d;

  @IdRes
  public static final int action_bar_activity_content = 0x7f08007e;

  @IdRes
  public static final int action_bar_container = 0x7f08007f;

  @IdRes
  public static final int action_bar_root = 0x7f080080;

  @IdRes
  public static final int action_bar_spinner = 0x7f080081;

  @IdRes
  public static final int action_bar_subtitle = 0x7f080082;

  @IdRes
  public static final int action_bar_title = 0x7f080083;

  @IdRes
  public static final int action_container = 0x7f080084;

  @IdRes
  public static final int action_context_bar = 0x7f080085;

  @IdRes
  public static final int action_divider = 0x7f080086;

  @IdRes
  public static final int action_image = 0x7f080087;

  @IdRes
  public static final int action_menu_divider = 0x7f080088;

  @IdRes
  public static final int action_menu_presenter = 0x7f080089;

  @IdRes
  public static final int action_mode_bar = 0x7f08008a;

  @IdRes
  public static final int action_mode_bar_stub = 0x7f08008b;

  @IdRes
  public static final int action_mode_close_button = 0x7f08008c;

  @IdRes
  public static final int action_text = 0x7f08008d;

  @IdRes
  public static final int actions = 0x7f08008e;

  /**
   * In this range, names sharing a prefix with different endings still follow plain character
   * order. "action_text" (0x7f08008d) precedes "actions" (0x7f08008e) because '_' 0x5F is below
   * 's' 0x73.
   */
  @IdRes
  public static final int activity_chooser_view_content = 0x7f08008f;

  @IdRes
  public static final int add = 0x7f080090;

  @IdRes
  public static final int address = 0x7f080091;

  @IdRes
  public static final int adjust_height = 0x7f080092;

  @IdRes
  public static final int adjust_width = 0x7f080093;

  @IdRes
  public static final int alarm_pay = 0x7f080094;

  @IdRes
  public static final int alertTitle = 0x7f080095;

  @IdRes
  public static final int aligned = 0x7f080096;

  @IdRes
  public static final int all = 0x7f080097;

  @IdRes
  public static final int allcitylist = 0x7f080098;

  @IdRes
  public static final int always = 0x7f080099;

  @IdRes
  public static final int animateToEnd = 0x7f08009a;

  @IdRes
  public static final int animateToStart = 0x7f08009b;

  @IdRes
  public static final int asConfigured = 0x7f08009c;

  @IdRes
  public static final int async = 0x7f08009d;

  @IdRes
  public static final int authsdk_back_btn = 0x7f08009e;

  @IdRes
  public static final int authsdk_checkbox_view = 0x7f08009f;

  @IdRes
  public static final int authsdk_iv_loading = 0x7f0800a0;

  @IdRes
  public static final int authsdk_lly_loading = 0x7f0800a1;

  @IdRes
  public static final int authsdk_login_view = 0x7f0800a2;

  @IdRes
  public static final int authsdk_logorl_view = 0x7f0800a3;

  @IdRes
  public static final int authsdk_nologobg_view = 0x7f0800a4;

  @IdRes
  public static final int authsdk_number_view = 0x7f0800a5;

  @IdRes
  public static final int authsdk_privacy_body_view = 0x7f0800a6;

  @IdRes
  public static final int authsdk_privacy_protocol_view = 0x7f0800a7;

  @IdRes
  public static final int authsdk_privacy_title_view = 0x7f0800a8;

  @IdRes
  public static final int authsdk_progressBar = 0x7f0800a9;

  @IdRes
  public static final int authsdk_protocol_view = 0x7f0800aa;

  @IdRes
  public static final int authsdk_switch_view = 0x7f0800ab;

  @IdRes
  public static final int authsdk_title_rl = 0x7f0800ac;

  @IdRes
  public static final int authsdk_title_tv = 0x7f0800ad;

  @IdRes
  public static final int authsdk_title_view = 0x7f0800ae;

  @IdRes
  public static final int authsdk_webview = 0x7f0800af;

  @IdRes
  public static final int auto = 0x7f0800b0;

  @IdRes
  public static final int autoComplete = 0x7f0800b1;

  @IdRes
  public static final int autoCompleteToEnd = 0x7f0800b2;

  @IdRes
  public static final int autoCompleteToStart = 0x7f0800b3;

  @IdRes
  public static final int automatic_arming_time_change = 0x7f0800b4;

  @IdRes
  public static final int banner_view = 0x7f0800b5;

  @IdRes
  public static final int barrier = 0x7f0800b6;

  @IdRes
  public static final int baseline = 0x7f0800b7;

  @IdRes
  public static final int beginOnFirstDraw = 0x7f0800b8;

  @IdRes
  public static final int beginning = 0x7f0800b9;

  @IdRes
  public static final int blocking = 0x7f0800ba;

  @IdRes
  public static final int bmapsView = 0x7f0800bb;

  @IdRes
  public static final int bmapsView1 = 0x7f0800bc;

  @IdRes
  public static final int bottom = 0x7f0800bd;

  @IdRes
  public static final int bounce = 0x7f0800be;

  @IdRes
  public static final int bt_get_code = 0x7f0800bf;

  @IdRes
  public static final int bt_ok = 0x7f0800c0;

  @IdRes
  public static final int btnSubmit = 0x7f0800c1;

  @IdRes
  public static final int btnUpload = 0x7f0800c2;

  @IdRes
  public static final int btn_OK = 0x7f0800c3;

  @IdRes
  public static final int btn_a = 0x7f0800c4;

  @IdRes
  public static final int btn_b = 0x7f0800c5;

  @IdRes
  public static final int btn_cancel = 0x7f0800c6;

  @IdRes
  public static final int btn_command = 0x7f0800c7;

  @IdRes
  public static final int btn_data_flow = 0x7f0800c8;

  @IdRes
  public static final int btn_date = 0x7f0800c9;

  @IdRes
  public static final int btn_finish = 0x7f0800ca;

  @IdRes
  public static final int btn_last = 0x7f0800cb;

  @IdRes
  public static final int btn_last_month = 0x7f0800cc;

  @IdRes
  public static final int btn_left = 0x7f0800cd;

  @IdRes
  public static final int btn_lock = 0x7f0800ce;

  @IdRes
  public static final int btn_mlocat = 0x7f0800cf;

  @IdRes
  public static final int btn_nav_news = 0x7f0800d0;

  @IdRes
  public static final int btn_next = 0x7f0800d1;

  @IdRes
  public static final int btn_next_month = 0x7f0800d2;

  @IdRes
  public static final int btn_panoview = 0x7f0800d3;

  @IdRes
  public static final int btn_recharge_service = 0x7f0800d4;

  @IdRes
  public static final int btn_refresh = 0x7f0800d5;

  @IdRes
  public static final int btn_remarks = 0x7f0800d6;

  @IdRes
  public static final int btn_right = 0x7f0800d7;

  @IdRes
  public static final int btn_rigth = 0x7f0800d8;

  @IdRes
  public static final int btn_search = 0x7f0800d9;

  @IdRes
  public static final int btn_sentinel_probe_flow_check = 0x7f0800da;

  @IdRes
  public static final int btn_test_Report = 0x7f0800db;

  @IdRes
  public static final int btn_test_again = 0x7f0800dc;

  @IdRes
  public static final int btn_test_telephone = 0x7f0800dd;

  @IdRes
  public static final int btn_traffic_card_query = 0x7f0800de;

  @IdRes
  public static final int btn_user = 0x7f0800df;

  @IdRes
  public static final int btn_vehicle_detection = 0x7f0800e0;

  @IdRes
  public static final int btn_watchlocat = 0x7f0800e1;

  @IdRes
  public static final int buttonPanel = 0x7f0800e2;

  @IdRes
  public static final int button_add = 0x7f0800e3;

  @IdRes
  public static final int button_all = 0x7f0800e4;

  @IdRes
  public static final int button_back = 0x7f0800e5;

  @IdRes
  public static final int button_bank = 0x7f0800e6;

  @IdRes
  public static final int button_bus = 0x7f0800e7;

  @IdRes
  public static final int button_carandperson = 0x7f0800e8;

  @IdRes
  public static final int button_count1 = 0x7f0800e9;

  @IdRes
  public static final int button_count2 = 0x7f0800ea;

  @IdRes
  public static final int button_driving = 0x7f0800eb;

  @IdRes
  public static final int button_flow_alarm = 0x7f0800ec;

  @IdRes
  public static final int button_food = 0x7f0800ed;

  @IdRes
  public static final int button_hospital = 0x7f0800ee;

  @IdRes
  public static final int button_hotel = 0x7f0800ef;

  @IdRes
  public static final int button_increase = 0x7f0800f0;

  @IdRes
  public static final int button_invisible = 0x7f0800f1;

  @IdRes
  public static final int button_lbs = 0x7f0800f2;

  @IdRes
  public static final int button_list = 0x7f0800f3;

  @IdRes
  public static final int button_location = 0x7f0800f4;

  @IdRes
  public static final int button_location1 = 0x7f0800f5;

  @IdRes
  public static final int button_location2 = 0x7f0800f6;

  @IdRes
  public static final int button_login = 0x7f0800f7;

  @IdRes
  public static final int button_monitor = 0x7f0800f8;

  @IdRes
  public static final int button_offline = 0x7f0800f9;

  @IdRes
  public static final int button_parkinglot = 0x7f0800fa;

  @IdRes
  public static final int button_read = 0x7f0800fb;

  @IdRes
  public static final int button_recharge = 0x7f0800fc;

  @IdRes
  public static final int button_reduce = 0x7f0800fd;

  @IdRes
  public static final int button_refresh = 0x7f0800fe;

  @IdRes
  public static final int button_resort = 0x7f0800ff;

  @IdRes
  public static final int button_right = 0x7f080100;

  @IdRes
  public static final int button_save = 0x7f080101;

  @IdRes
  public static final int button_send = 0x7f080102;

  @IdRes
  public static final int button_stationary = 0x7f080103;

  @IdRes
  public static final int button_stations = 0x7f080104;

  @IdRes
  public static final int button_supermarket = 0x7f080105;

  @IdRes
  public static final int button_unread = 0x7f080106;

  @IdRes
  public static final int button_warn_count = 0x7f080107;

  @IdRes
  public static final int button_zoomin = 0x7f080108;

  @IdRes
  public static final int button_zoomout = 0x7f080109;

  @IdRes
  public static final int cBar_battery_voltage = 0x7f08010a;

  @IdRes
  public static final int cBar_coolant_temperature = 0x7f08010b;

  @IdRes
  public static final int cBar_engine_load = 0x7f08010c;

  @IdRes
  public static final int cBar_instant_fuel = 0x7f08010d;

  @IdRes
  public static final int calendar = 0x7f08010e;

  @IdRes
  public static final int cancel_button = 0x7f08010f;

  @IdRes
  public static final int card_query = 0x7f080110;

  @IdRes
  public static final int cb_new_password = 0x7f080111;

  @IdRes
  public static final int cb_newpassword = 0x7f080112;

  @IdRes
  public static final int cb_newpassword2 = 0x7f080113;

  @IdRes
  public static final int cb_password = 0x7f080114;

  @IdRes
  public static final int center = 0x7f080115;

  @IdRes
  public static final int center_horizontal = 0x7f080116;

  @IdRes
  public static final int center_vertical = 0x7f080117;

  @IdRes
  public static final int chain = 0x7f080118;

  @IdRes
  public static final int chains = 0x7f080119;

  /**
   * The 1105-numbered check boxes come before the Option ones. checkBox_1105_1 to _9 take
   * 0x7f08011a to 0x7f080122, then checkBox_Option_1 starts at 0x7f080123, since '1' (0x31) sorts
   * below 'O' (0x4F).
   */
  @IdRes
  public static final int checkBox_1105_1 = 0x7f08011a;

  @IdRes
  public static final int checkBox_1105_2 = 0x7f08011b;

  @IdRes
  public static final int checkBox_1105_3 = 0x7f08011c;

  @IdRes
  public static final int checkBox_1105_4 = 0x7f08011d;

  @IdRes
  public static final int checkBox_1105_5 = 0x7f08011e;

  @IdRes
  public static final int checkBox_1105_6 = 0x7f08011f;

  @IdRes
  public static final int checkBox_1105_7 = 0x7f080120;

  @IdRes
  public static final int checkBox_1105_8 = 0x7f080121;

  @IdRes
  public static final int checkBox_1105_9 = 0x7f080122;

  @IdRes
  public static final int checkBox_Option_1 = 0x7f080123;

  @IdRes
  public static final int checkBox_Option_2 = 0x7f080124;

  @IdRes
  public static final int checkBox_Option_3 = 0x7f080125;

  @IdRes
  public static final int checkBox_Option_4 = 0x7f080126;

  @IdRes
  public static final int checkBox_Option_5 = 0x7f080127;

  @IdRes
  public static final int checkBox_Option_6 = 0x7f080128;

  @IdRes
  public static final int checkBox_Remember = 0x7f080129;

  /**
   * "checkBox_ShowLbs" (0x7f08012a) is the last capitalised suffix. "checkBox_acc_check"
   * (0x7f08012b) follows because lower-case 'a' sorts after upper-case 'S'.
   */
  @IdRes
  public static final int checkBox_ShowLbs = 0x7f08012a;

  @IdRes
  public static final int checkBox_acc_check = 0x7f08012b;

  @IdRes
  public static final int checkBox_alarmVibration = 0x7f08012c;

  @IdRes
  public static final int checkBox_automatic_fortification = 0x7f08012d;

  @IdRes
  public static final int checkBox_back_radar = 0x7f08012e;

  @IdRes
  public static final int checkBox_battery_undervoltage_alarm = 0x7f08012f;

  @IdRes
  public static final int checkBox_door_detection = 0x7f080130;

  @IdRes
  public static final int checkBox_fortification = 0x7f080131;

  @IdRes
  public static final int checkBox_front_radar = 0x7f080132;

  @IdRes
  public static final int checkBox_horn_function = 0x7f080133;

  @IdRes
  public static final int checkBox_illegal_door_opening_alarm = 0x7f080134;

  @IdRes
  public static final int checkBox_illegal_start_alarm = 0x7f080135;

  @IdRes
  public static final int checkBox_jammer_interference_alarm = 0x7f080136;

  @IdRes
  public static final int checkBox_key_merging = 0x7f080137;

  @IdRes
  public static final int checkBox_lk = 0x7f080138;

  @IdRes
  public static final int checkBox_low_voltage_check = 0x7f080139;

  @IdRes
  public static final int checkBox_main_power_disconnection_alarm = 0x7f08013a;

  @IdRes
  public static final int checkBox_maptype = 0x7f08013b;

  @IdRes
  public static final int checkBox_move_check = 0x7f08013c;

  @IdRes
  public static final int checkBox_offline_alarm_for_30_minutes = 0x7f08013d;

  @IdRes
  public static final int checkBox_play = 0x7f08013e;

  @IdRes
  public static final int checkBox_privacy = 0x7f08013f;

  @IdRes
  public static final int checkBox_privacy_protection_mode = 0x7f080140;

  @IdRes
  public static final int checkBox_remote_control = 0x7f080141;

  @IdRes
  public static final int checkBox_remote_control_disarm_alarm = 0x7f080142;

  @IdRes
  public static final int checkBox_security_alert_tone = 0x7f080143;

  @IdRes
  public static final int checkBox_sentry_mode = 0x7f080144;

  @IdRes
  public static final int checkBox_shielding_jammer_detection = 0x7f080145;

  @IdRes
  public static final int checkBox_shielding_jammer_detection_1 = 0x7f080146;

  @IdRes
  public static final int checkBox_shielding_jammer_flameout = 0x7f080147;

  @IdRes
  public static final int checkBox_signal_interruption_10_minutes_alarm = 0x7f080148;

  @IdRes
  public static final int checkBox_speed_off_oil = 0x7f080149;

  @IdRes
  public static final int checkBox_tire_lift_check = 0x7f08014a;

  @IdRes
  public static final int checkBox_trailer_alarm = 0x7f08014b;

  @IdRes
  public static final int checkBox_trailer_detection = 0x7f08014c;

  @IdRes
  public static final int checkBox_update = 0x7f08014d;

  /**
   * checkbox (0x7f08014e) comes after every checkBox_ name (the last is 0x7f08014d) because
   * lower-case 'b' (0x62) sorts after upper-case 'B' (0x42). The two spellings are unrelated
   * constants.
   */
  @IdRes
  public static final int checkbox = 0x7f08014e;

  @IdRes
  public static final int checked = 0x7f08014f;

  /**
   * A name sorts before any longer name it prefixes. So chip is 0x7f080150, then chip1 to chip3
   * take 0x7f080151 to 0x7f080153. chip_group lands at 0x7f080154 because '_' (0x5F) sorts above
   * the digits.
   */
  @IdRes
  public static final int chip = 0x7f080150;

  @IdRes
  public static final int chip1 = 0x7f080151;

  @IdRes
  public static final int chip2 = 0x7f080152;

  @IdRes
  public static final int chip3 = 0x7f080153;

  @IdRes
  public static final int chip_group = 0x7f080154;

  @IdRes
  public static final int chronometer = 0x7f080155;

  @IdRes
  public static final int circleBar_rev = 0x7f080156;

  @IdRes
  public static final int circleBar_speed = 0x7f080157;

  @IdRes
  public static final int citylist_layout = 0x7f080158;

  @IdRes
  public static final int clButton = 0x7f080159;

  @IdRes
  public static final int clear_text = 0x7f08015a;

  @IdRes
  public static final int clip_horizontal = 0x7f08015b;

  @IdRes
  public static final int clip_vertical = 0x7f08015c;

  @IdRes
  public static final int collapseActionView = 0x7f08015d;

  @IdRes
  public static final int confirm_button = 0x7f08015e;

  @IdRes
  public static final int contact = 0x7f08015f;

  @IdRes
  public static final int container = 0x7f080160;

  @IdRes
  public static final int content = 0x7f080161;

  @IdRes
  public static final int contentPanel = 0x7f080162;

  @IdRes
  public static final int coordinator = 0x7f080163;

  @IdRes
  public static final int cos = 0x7f080164;

  @IdRes
  public static final int current_ID = 0x7f080165;

  @IdRes
  public static final int custom = 0x7f080166;

  @IdRes
  public static final int customPanel = 0x7f080167;

  @IdRes
  public static final int cut = 0x7f080168;

  @IdRes
  public static final int dark = 0x7f080169;

  @IdRes
  public static final int date_picker_actions = 0x7f08016a;

  @IdRes
  public static final int decelerate = 0x7f08016b;

  @IdRes
  public static final int decelerateAndComplete = 0x7f08016c;

  @IdRes
  public static final int decor_content_parent = 0x7f08016d;

  @IdRes
  public static final int default_activity_button = 0x7f08016e;

  @IdRes
  public static final int deltaRelative = 0x7f08016f;

  @IdRes
  public static final int desc = 0x7f080170;

  @IdRes
  public static final int design_bottom_sheet = 0x7f080171;

  @IdRes
  public static final int design_menu_item_action_area = 0x7f080172;

  @IdRes
  public static final int design_menu_item_action_area_stub = 0x7f080173;

  @IdRes
  public static final int design_menu_item_text = 0x7f080174;

  @IdRes
  public static final int design_navigation_view = 0x7f080175;

  @IdRes
  public static final int devicecarno = 0x7f080176;

  @IdRes
  public static final int devicelist_item_ll_carNum = 0x7f080177;

  @IdRes
  public static final int devicelist_item_textView_carNum = 0x7f080178;

  @IdRes
  public static final int devicelist_item_textView_name = 0x7f080179;

  @IdRes
  public static final int devicelist_item_textView_status = 0x7f08017a;

  @IdRes
  public static final int devicemodel = 0x7f08017b;

  @IdRes
  public static final int devicephone = 0x7f08017c;

  @IdRes
  public static final int devicesn = 0x7f08017d;

  @IdRes
  public static final int devicezone_listView = 0x7f08017e;

  @IdRes
  public static final int dialog_button = 0x7f08017f;

  @IdRes
  public static final int dialog_view = 0x7f080180;

  @IdRes
  public static final int dimensions = 0x7f080181;

  @IdRes
  public static final int direct = 0x7f080182;

  @IdRes
  public static final int disableHome = 0x7f080183;

  @IdRes
  public static final int disablePostScroll = 0x7f080184;

  @IdRes
  public static final int disableScroll = 0x7f080185;

  @IdRes
  public static final int dragDown = 0x7f080186;

  @IdRes
  public static final int dragEnd = 0x7f080187;

  @IdRes
  public static final int dragLeft = 0x7f080188;

  @IdRes
  public static final int dragRight = 0x7f080189;

  @IdRes
  public static final int dragStart = 0x7f08018a;

  @IdRes
  public static final int dragUp = 0x7f08018b;

  @IdRes
  public static final int dropdown_menu = 0x7f08018c;

  @IdRes
  public static final int easeIn = 0x7f08018d;

  @IdRes
  public static final int easeInOut = 0x7f08018e;

  @IdRes
  public static final int easeOut = 0x7f08018f;

  /**
   * The editText_ names with capitalised suffixes (IMEI at 0x7f080190 through YunCall3 at
   * 0x7f080199) all come before editText_desc at 0x7f08019a, following the same case rule.
   */
  @IdRes
  public static final int editText_IMEI = 0x7f080190;

  @IdRes
  public static final int editText_Password = 0x7f080191;

  @IdRes
  public static final int editText_SMSPhone1 = 0x7f080192;

  @IdRes
  public static final int editText_SMSPhone2 = 0x7f080193;

  @IdRes
  public static final int editText_SMSPhone3 = 0x7f080194;

  @IdRes
  public static final int editText_Server = 0x7f080195;

  @IdRes
  public static final int editText_UserName = 0x7f080196;

  @IdRes
  public static final int editText_YunCall1 = 0x7f080197;

  @IdRes
  public static final int editText_YunCall2 = 0x7f080198;

  @IdRes
  public static final int editText_YunCall3 = 0x7f080199;

  @IdRes
  public static final int editText_desc = 0x7f08019a;

  @IdRes
  public static final int editText_devicecarno = 0x7f08019b;

  @IdRes
  public static final int editText_devicecontact = 0x7f08019c;

  @IdRes
  public static final int editText_devicecontactphone = 0x7f08019d;

  @IdRes
  public static final int editText_devicename = 0x7f08019e;

  @IdRes
  public static final int editText_devicephone = 0x7f08019f;

  @IdRes
  public static final int editText_name = 0x7f0801a0;

  @IdRes
  public static final int editText_newpassword = 0x7f0801a1;

  @IdRes
  public static final int editText_newpassword2 = 0x7f0801a2;

  @IdRes
  public static final int editText_password = 0x7f0801a3;

  @IdRes
  public static final int edit_query = 0x7f0801a4;

  @IdRes
  public static final int enable_service_text = 0x7f0801a5;

  @IdRes
  public static final int end = 0x7f0801a6;

  @IdRes
  public static final int enterAlways = 0x7f0801a7;

  @IdRes
  public static final int enterAlwaysCollapsed = 0x7f0801a8;

  @IdRes
  public static final int error = 0x7f0801a9;

  @IdRes
  public static final int et_confirm_new_password = 0x7f0801aa;

  @IdRes
  public static final int et_phone = 0x7f0801ab;

  @IdRes
  public static final int et_search = 0x7f0801ac;

  @IdRes
  public static final int et_set_password = 0x7f0801ad;

  @IdRes
  public static final int et_verification_code = 0x7f0801ae;

  @IdRes
  public static final int exitUntilCollapsed = 0x7f0801af;

  @IdRes
  public static final int expand_activities_button = 0x7f0801b0;

  @IdRes
  public static final int expanded_menu = 0x7f0801b1;

  @IdRes
  public static final int fade = 0x7f0801b2;

  @IdRes
  public static final int fill = 0x7f0801b3;

  @IdRes
  public static final int fill_horizontal = 0x7f0801b4;

  @IdRes
  public static final int fill_vertical = 0x7f0801b5;

  @IdRes
  public static final int filled = 0x7f0801b6;

  @IdRes
  public static final int fitToContents = 0x7f0801b7;

  @IdRes
  public static final int fixed = 0x7f0801b8;

  @IdRes
  public static final int flip = 0x7f0801b9;

  @IdRes
  public static final int floating = 0x7f0801ba;

  @IdRes
  public static final int forever = 0x7f0801bb;

  @IdRes
  public static final int fragment_container_view_tag = 0x7f0801bc;

  @IdRes
  public static final int ghost_view = 0x7f0801bd;

  @IdRes
  public static final int ghost_view_holder = 0x7f0801be;

  @IdRes
  public static final int gone = 0x7f0801bf;

  @IdRes
  public static final int graph = 0x7f0801c0;

  @IdRes
  public static final int graph_wrap = 0x7f0801c1;

  @IdRes
  public static final int group_divider = 0x7f0801c2;

  @IdRes
  public static final int groups = 0x7f0801c3;

  @IdRes
  public static final int hideable = 0x7f0801c4;

  @IdRes
  public static final int home = 0x7f0801c5;

  @IdRes
  public static final int homeAsUp = 0x7f0801c6;

  @IdRes
  public static final int home_news = 0x7f0801c7;

  @IdRes
  public static final int home_tableLayout_left = 0x7f0801c8;

  @IdRes
  public static final int home_tableLayout_right = 0x7f0801c9;

  @IdRes
  public static final int honorRequest = 0x7f0801ca;

  @IdRes
  public static final int hybrid = 0x7f0801cb;

  /**
   * iMEI (0x7f0801cc) falls between hybrid (0x7f0801cb) and ib1 (0x7f0801cd) because its 'M'
   * (0x4D) sorts below the 'b' (0x62) of ib1.
   */
  @IdRes
  public static final int iMEI = 0x7f0801cc;

  @IdRes
  public static final int ib1 = 0x7f0801cd;

  @IdRes
  public static final int ic_llist_data = 0x7f0801ce;

  @IdRes
  public static final int ic_more_actions = 0x7f0801cf;

  @IdRes
  public static final int icon = 0x7f0801d0;

  @IdRes
  public static final int icon_group = 0x7f0801d1;

  @IdRes
  public static final int icon_only = 0x7f0801d2;

  @IdRes
  public static final int ifRoom = 0x7f0801d3;

  @IdRes
  public static final int ignore = 0x7f0801d4;

  @IdRes
  public static final int ignoreRequest = 0x7f0801d5;

  @IdRes
  public static final int image = 0x7f0801d6;

  @IdRes
  public static final int imageView1 = 0x7f0801d7;

  @IdRes
  public static final int imageView2 = 0x7f0801d8;

  @IdRes
  public static final int imageView_download = 0x7f0801d9;

  @IdRes
  public static final int imageView_map_item = 0x7f0801da;

  @IdRes
  public static final int imageView_status = 0x7f0801db;

  @IdRes
  public static final int img = 0x7f0801dc;

  @IdRes
  public static final int info = 0x7f0801dd;

  @IdRes
  public static final int inner = 0x7f0801de;

  @IdRes
  public static final int instructions = 0x7f0801df;

  @IdRes
  public static final int invisible = 0x7f0801e0;

  @IdRes
  public static final int italic = 0x7f0801e1;

  @IdRes
  public static final int item_ImageView = 0x7f0801e2;

  @IdRes
  public static final int item_LinearLayout = 0x7f0801e3;

  @IdRes
  public static final int item_touch_helper_previous_elevation = 0x7f0801e4;

  @IdRes
  public static final int iv = 0x7f0801e5;

  @IdRes
  public static final int iv1 = 0x7f0801e6;

  @IdRes
  public static final int iv2 = 0x7f0801e7;

  @IdRes
  public static final int iv3 = 0x7f0801e8;

  @IdRes
  public static final int iv4 = 0x7f0801e9;

  @IdRes
  public static final int iv_1 = 0x7f0801ea;

  @IdRes
  public static final int iv_101 = 0x7f0801eb;

  @IdRes
  public static final int iv_2 = 0x7f0801ec;

  @IdRes
  public static final int iv_3 = 0x7f0801ed;

  @IdRes
  public static final int iv_4 = 0x7f0801ee;

  @IdRes
  public static final int iv_5 = 0x7f0801ef;

  @IdRes
  public static final int iv_bat = 0x7f0801f0;

  @IdRes
  public static final int iv_chatcontent = 0x7f0801f1;

  @IdRes
  public static final int iv_dot = 0x7f0801f2;

  @IdRes
  public static final int iv_e = 0x7f0801f3;

  @IdRes
  public static final int iv_head = 0x7f0801f4;

  @IdRes
  public static final int iv_instrument = 0x7f0801f5;

  @IdRes
  public static final int iv_light = 0x7f0801f6;

  @IdRes
  public static final int iv_lock = 0x7f0801f7;

  @IdRes
  public static final int iv_m = 0x7f0801f8;

  @IdRes
  public static final int iv_move = 0x7f0801f9;

  @IdRes
  public static final int iv_qrcode = 0x7f0801fa;

  @IdRes
  public static final int iv_s = 0x7f0801fb;

  @IdRes
  public static final int iv_select = 0x7f0801fc;

  @IdRes
  public static final int iv_sim = 0x7f0801fd;

  @IdRes
  public static final int iv_user = 0x7f0801fe;

  @IdRes
  public static final int jumpToEnd = 0x7f0801ff;

  @IdRes
  public static final int jumpToStart = 0x7f080200;

  @IdRes
  public static final int l_device_restart = 0x7f080201;

  @IdRes
  public static final int l_move_check = 0x7f080202;

  @IdRes
  public static final int l_reset = 0x7f080203;

  @IdRes
  public static final int labeled = 0x7f080204;

  @IdRes
  public static final int largeLabel = 0x7f080205;

  @IdRes
  public static final int layout = 0x7f080206;

  @IdRes
  public static final int left = 0x7f080207;

  @IdRes
  public static final int light = 0x7f080208;

  @IdRes
  public static final int line1 = 0x7f080209;

  @IdRes
  public static final int line3 = 0x7f08020a;

  @IdRes
  public static final int linear = 0x7f08020b;

  @IdRes
  public static final int linearLayout = 0x7f08020c;

  @IdRes
  public static final int linearLayout1 = 0x7f08020d;

  @IdRes
  public static final int linearLayout3 = 0x7f08020e;

  @IdRes
  public static final int linearLayout31 = 0x7f08020f;

  @IdRes
  public static final int linearLayout6 = 0x7f080210;

  @IdRes
  public static final int linearLayout_address = 0x7f080211;

  @IdRes
  public static final int linearLayout_bottom = 0x7f080212;

  @IdRes
  public static final int linearLayout_car_setfence = 0x7f080213;

  @IdRes
  public static final int linearLayout_distance = 0x7f080214;

  @IdRes
  public static final int linearLayout_location_more = 0x7f080215;

  @IdRes
  public static final int linearLayout_oiloff = 0x7f080216;

  @IdRes
  public static final int linearLayout_oilon = 0x7f080217;

  @IdRes
  public static final int linearLayout_privacy_mode = 0x7f080218;

  @IdRes
  public static final int linearLayout_search_car_close = 0x7f080219;

  @IdRes
  public static final int linearLayout_search_car_open = 0x7f08021a;

  @IdRes
  public static final int linearLayout_share = 0x7f08021b;

  @IdRes
  public static final int linearLayout_vat_removefence = 0x7f08021c;

  @IdRes
  public static final int linearLayout_visible_mode = 0x7f08021d;

  @IdRes
  public static final int linearlayout_alarm = 0x7f08021e;

  @IdRes
  public static final int listMode = 0x7f08021f;

  @IdRes
  public static final int listView = 0x7f080220;

  @IdRes
  public static final int list_item = 0x7f080221;

  @IdRes
  public static final int list_item_textView_Command = 0x7f080222;

  @IdRes
  public static final int list_item_textView_EndTime = 0x7f080223;

  @IdRes
  public static final int list_item_textView_EndTime_Text = 0x7f080224;

  @IdRes
  public static final int list_item_textView_Name = 0x7f080225;

  @IdRes
  public static final int list_item_textView_ReTime = 0x7f080226;

  @IdRes
  public static final int list_item_textView_SendTime = 0x7f080227;

  @IdRes
  public static final int list_item_textView_StartTime = 0x7f080228;

  @IdRes
  public static final int list_item_textView_StartTime_Text = 0x7f080229;

  @IdRes
  public static final int list_item_textView_Status = 0x7f08022a;

  @IdRes
  public static final int list_item_textView_Time = 0x7f08022b;

  @IdRes
  public static final int list_item_textView_address = 0x7f08022c;

  @IdRes
  public static final int list_item_textView_parkingTime = 0x7f08022d;

  @IdRes
  public static final int listview = 0x7f08022e;

  @IdRes
  public static final int ll = 0x7f08022f;

  /**
   * The ll_ series shows the text order at length. ll_1 is 0x7f080230, ll_10 to ll_19 fill
   * 0x7f080231 to 0x7f08023a, and ll_2 only follows at 0x7f08023b. ll_9 ends the digits at
   * 0x7f080244.
   */
  @IdRes
  public static final int ll_1 = 0x7f080230;

  @IdRes
  public static final int ll_10 = 0x7f080231;

  @IdRes
  public static final int ll_11 = 0x7f080232;

  @IdRes
  public static final int ll_12 = 0x7f080233;

  @IdRes
  public static final int ll_13 = 0x7f080234;

  @IdRes
  public static final int ll_14 = 0x7f080235;

  @IdRes
  public static final int ll_15 = 0x7f080236;

  @IdRes
  public static final int ll_16 = 0x7f080237;

  @IdRes
  public static final int ll_17 = 0x7f080238;

  @IdRes
  public static final int ll_18 = 0x7f080239;

  @IdRes
  public static final int ll_19 = 0x7f08023a;

  @IdRes
  public static final int ll_2 = 0x7f08023b;

  @IdRes
  public static final int ll_20 = 0x7f08023c;

  @IdRes
  public static final int ll_21 = 0x7f08023d;

  @IdRes
  public static final int ll_3 = 0x7f08023e;

  @IdRes
  public static final int ll_4 = 0x7f08023f;

  @IdRes
  public static final int ll_5 = 0x7f080240;

  @IdRes
  public static final int ll_6 = 0x7f080241;

  @IdRes
  public static final int ll_7 = 0x7f080242;

  @IdRes
  public static final int ll_8 = 0x7f080243;

  @IdRes
  public static final int ll_9 = 0x7f080244;

  /**
   * ll_A10 (0x7f080245) follows ll_9 because 'A' (0x41) is above '9' (0x39). The capitalised ll_
   * names then run up to ll_YunCall_count at 0x7f08024e, before ll_a at 0x7f08024f.
   */
  @IdRes
  public static final int ll_A10 = 0x7f080245;

  @IdRes
  public static final int ll_SMSPhone1 = 0x7f080246;

  @IdRes
  public static final int ll_SMSPhone2 = 0x7f080247;

  @IdRes
  public static final int ll_SMSPhone3 = 0x7f080248;

  @IdRes
  public static final int ll_SMS_count = 0x7f080249;

  @IdRes
  public static final int ll_USERPASS = 0x7f08024a;

  @IdRes
  public static final int ll_YunCall1 = 0x7f08024b;

  @IdRes
  public static final int ll_YunCall2 = 0x7f08024c;

  @IdRes
  public static final int ll_YunCall3 = 0x7f08024d;

  @IdRes
  public static final int ll_YunCall_count = 0x7f08024e;

  @IdRes
  public static final int ll_a = 0x7f08024f;

  @IdRes
  public static final int ll_address = 0x7f080250;

  @IdRes
  public static final int ll_b = 0x7f080251;

  @IdRes
  public static final int ll_back_radar = 0x7f080252;

  @IdRes
  public static final int ll_card_query = 0x7f080253;

  @IdRes
  public static final int ll_change_bound_phone_number = 0x7f080254;

  @IdRes
  public static final int ll_change_password = 0x7f080255;

  @IdRes
  public static final int ll_change_password_phoneLogin = 0x7f080256;

  @IdRes
  public static final int ll_change_password_userName = 0x7f080257;

  @IdRes
  public static final int ll_child = 0x7f080258;

  @IdRes
  public static final int ll_current_ID = 0x7f080259;

  @IdRes
  public static final int ll_date = 0x7f08025a;

  @IdRes
  public static final int ll_desc = 0x7f08025b;

  @IdRes
  public static final int ll_device = 0x7f08025c;

  @IdRes
  public static final int ll_devicecontactphone = 0x7f08025d;

  @IdRes
  public static final int ll_devicecontactphone2 = 0x7f08025e;

  @IdRes
  public static final int ll_devicecontactphone3 = 0x7f08025f;

  @IdRes
  public static final int ll_fault = 0x7f080260;

  @IdRes
  public static final int ll_front_radar = 0x7f080261;

  @IdRes
  public static final int ll_group = 0x7f080262;

  @IdRes
  public static final int ll_id = 0x7f080263;

  @IdRes
  public static final int ll_loginbydevice = 0x7f080264;

  @IdRes
  public static final int ll_maintenance_records = 0x7f080265;

  @IdRes
  public static final int ll_me = 0x7f080266;

  @IdRes
  public static final int ll_nav_news = 0x7f080267;

  @IdRes
  public static final int ll_pay = 0x7f080268;

  @IdRes
  public static final int ll_phoneCount = 0x7f080269;

  @IdRes
  public static final int ll_privacy_protection_mode = 0x7f08026a;

  @IdRes
  public static final int ll_radar = 0x7f08026b;

  @IdRes
  public static final int ll_recharge_service = 0x7f08026c;

  @IdRes
  public static final int ll_record = 0x7f08026d;

  @IdRes
  public static final int ll_sentinel = 0x7f08026e;

  @IdRes
  public static final int ll_sentinel_pay = 0x7f08026f;

  @IdRes
  public static final int ll_shielding_jammer_detection = 0x7f080270;

  @IdRes
  public static final int ll_sim1 = 0x7f080271;

  @IdRes
  public static final int ll_sim2 = 0x7f080272;

  @IdRes
  public static final int ll_sim3 = 0x7f080273;

  @IdRes
  public static final int ll_simCardValiddate = 0x7f080274;

  @IdRes
  public static final int ll_sxtICCID1 = 0x7f080275;

  @IdRes
  public static final int ll_sxtICCID2 = 0x7f080276;

  @IdRes
  public static final int ll_sxtIMEI1 = 0x7f080277;

  @IdRes
  public static final int ll_sxtIMEI2 = 0x7f080278;

  @IdRes
  public static final int ll_test_time = 0x7f080279;

  @IdRes
  public static final int ll_trailer_detection = 0x7f08027a;

  @IdRes
  public static final int ll_trajectory = 0x7f08027b;

  @IdRes
  public static final int ll_xu_hang = 0x7f08027c;

  @IdRes
  public static final int ll_you_liang = 0x7f08027d;

  @IdRes
  public static final int loadingImageView = 0x7f08027e;

  @IdRes
  public static final int localButton = 0x7f08027f;

  @IdRes
  public static final int localmap_layout = 0x7f080280;

  @IdRes
  public static final int localmaplist = 0x7f080281;

  @IdRes
  public static final int login_layout_plate = 0x7f080282;

  @IdRes
  public static final int login_layout_user = 0x7f080283;

  @IdRes
  public static final int lv = 0x7f080284;

  @IdRes
  public static final int lv_verification_code = 0x7f080285;

  @IdRes
  public static final int map = 0x7f080286;

  @IdRes
  public static final int masked = 0x7f080287;

  @IdRes
  public static final int message = 0x7f080288;

  @IdRes
  public static final int middle = 0x7f080289;

  @IdRes
  public static final int mini = 0x7f08028a;

  @IdRes
  public static final int month_grid = 0x7f08028b;

  @IdRes
  public static final int month_navigation_bar = 0x7f08028c;

  @IdRes
  public static final int month_navigation_fragment_toggle = 0x7f08028d;

  @IdRes
  public static final int month_navigation_next = 0x7f08028e;

  @IdRes
  public static final int month_navigation_previous = 0x7f08028f;

  @IdRes
  public static final int month_title = 0x7f080290;

  @IdRes
  public static final int motion_base = 0x7f080291;

  @IdRes
  public static final int mtrl_calendar_day_selector_frame = 0x7f080292;

  @IdRes
  public static final int mtrl_calendar_days_of_week = 0x7f080293;

  @IdRes
  public static final int mtrl_calendar_frame = 0x7f080294;

  @IdRes
  public static final int mtrl_calendar_main_pane = 0x7f080295;

  @IdRes
  public static final int mtrl_calendar_months = 0x7f080296;

  @IdRes
  public static final int mtrl_calendar_selection_frame = 0x7f080297;

  @IdRes
  public static final int mtrl_calendar_text_input_frame = 0x7f080298;

  @IdRes
  public static final int mtrl_calendar_year_selector_frame = 0x7f080299;

  @IdRes
  public static final int mtrl_card_checked_layer_id = 0x7f08029a;

  @IdRes
  public static final int mtrl_child_content_container = 0x7f08029b;

  @IdRes
  public static final int mtrl_internal_children_alpha_tag = 0x7f08029c;

  @IdRes
  public static final int mtrl_motion_snapshot_view = 0x7f08029d;

  @IdRes
  public static final int mtrl_picker_fullscreen = 0x7f08029e;

  @IdRes
  public static final int mtrl_picker_header = 0x7f08029f;

  @IdRes
  public static final int mtrl_picker_header_selection_text = 0x7f0802a0;

  @IdRes
  public static final int mtrl_picker_header_title_and_selection = 0x7f0802a1;

  @IdRes
  public static final int mtrl_picker_header_toggle = 0x7f0802a2;

  @IdRes
  public static final int mtrl_picker_text_input_date = 0x7f0802a3;

  @IdRes
  public static final int mtrl_picker_text_input_range_end = 0x7f0802a4;

  @IdRes
  public static final int mtrl_picker_text_input_range_start = 0x7f0802a5;

  @IdRes
  public static final int mtrl_picker_title_text = 0x7f0802a6;

  @IdRes
  public static final int multiply = 0x7f0802a7;

  @IdRes
  public static final int mychildhistory_button = 0x7f0802a8;

  @IdRes
  public static final int mychildhistory_editText_enddate = 0x7f0802a9;

  @IdRes
  public static final int mychildhistory_editText_endtime = 0x7f0802aa;

  @IdRes
  public static final int mychildhistory_editText_startdate = 0x7f0802ab;

  @IdRes
  public static final int mychildhistory_editText_starttime = 0x7f0802ac;

  @IdRes
  public static final int mylocation_button_back = 0x7f0802ad;

  @IdRes
  public static final int myzone_list_item_textView_lat = 0x7f0802ae;

  @IdRes
  public static final int myzone_list_item_textView_lng = 0x7f0802af;

  @IdRes
  public static final int myzone_list_item_textView_name = 0x7f0802b0;

  @IdRes
  public static final int myzone_list_item_textView_radius = 0x7f0802b1;

  @IdRes
  public static final int nav_controller_view_tag = 0x7f0802b2;

  @IdRes
  public static final int nav_host_fragment_container = 0x7f0802b3;

  @IdRes
  public static final int navigation_header_container = 0x7f0802b4;

  @IdRes
  public static final int never = 0x7f0802b5;

  @IdRes
  public static final int news = 0x7f0802b6;

  @IdRes
  public static final int noScroll = 0x7f0802b7;

  @IdRes
  public static final int none = 0x7f0802b8;

  @IdRes
  public static final int normal = 0x7f0802b9;

  @IdRes
  public static final int notification_background = 0x7f0802ba;

  @IdRes
  public static final int notification_main_column = 0x7f0802bb;

  @IdRes
  public static final int notification_main_column_container = 0x7f0802bc;

  @IdRes
  public static final int off = 0x7f0802bd;

  @IdRes
  public static final int on = 0x7f0802be;

  @IdRes
  public static final int other_services = 0x7f0802bf;

  @IdRes
  public static final int outer = 0x7f0802c0;

  @IdRes
  public static final int outline = 0x7f0802c1;

  @IdRes
  public static final int packed = 0x7f0802c2;

  @IdRes
  public static final int panorama = 0x7f0802c3;

  @IdRes
  public static final int parallax = 0x7f0802c4;

  @IdRes
  public static final int parent = 0x7f0802c5;

  @IdRes
  public static final int parentPanel = 0x7f0802c6;

  @IdRes
  public static final int parentRelative = 0x7f0802c7;

  @IdRes
  public static final int parent_matrix = 0x7f0802c8;

  @IdRes
  public static final int password_toggle = 0x7f0802c9;

  @IdRes
  public static final int path = 0x7f0802ca;

  @IdRes
  public static final int pathRelative = 0x7f0802cb;

  @IdRes
  public static final int pb = 0x7f0802cc;

  @IdRes
  public static final int peekHeight = 0x7f0802cd;

  @IdRes
  public static final int percent = 0x7f0802ce;

  @IdRes
  public static final int phone = 0x7f0802cf;

  @IdRes
  public static final int phoneCount = 0x7f0802d0;

  @IdRes
  public static final int pin = 0x7f0802d1;

  @IdRes
  public static final int pns_nav_return = 0x7f0802d2;

  @IdRes
  public static final int pns_nav_title = 0x7f0802d3;

  @IdRes
  public static final int pns_optional_layer_container = 0x7f0802d4;

  @IdRes
  public static final int pns_protocol_checkbox = 0x7f0802d5;

  @IdRes
  public static final int pns_protocol_textview = 0x7f0802d6;

  @IdRes
  public static final int position = 0x7f0802d7;

  @IdRes
  public static final int postLayout = 0x7f0802d8;

  @IdRes
  public static final int progress_circular = 0x7f0802d9;

  @IdRes
  public static final int progress_horizontal = 0x7f0802da;

  @IdRes
  public static final int push_big_bigtext_defaultView = 0x7f0802db;

  @IdRes
  public static final int push_big_bigview_defaultView = 0x7f0802dc;

  @IdRes
  public static final int push_big_defaultView = 0x7f0802dd;

  @IdRes
  public static final int push_big_notification = 0x7f0802de;

  @IdRes
  public static final int push_big_notification_content = 0x7f0802df;

  @IdRes
  public static final int push_big_notification_date = 0x7f0802e0;

  @IdRes
  public static final int push_big_notification_icon = 0x7f0802e1;

  @IdRes
  public static final int push_big_notification_icon2 = 0x7f0802e2;

  @IdRes
  public static final int push_big_notification_title = 0x7f0802e3;

  @IdRes
  public static final int push_big_pic_default_Content = 0x7f0802e4;

  @IdRes
  public static final int push_big_text_notification_area = 0x7f0802e5;

  @IdRes
  public static final int push_pure_bigview_banner = 0x7f0802e6;

  @IdRes
  public static final int push_pure_bigview_expanded = 0x7f0802e7;

  @IdRes
  public static final int push_pure_close = 0x7f0802e8;

  @IdRes
  public static final int radio = 0x7f0802e9;

  @IdRes
  public static final int radioButton_customer = 0x7f0802ea;

  @IdRes
  public static final int radioButton_today = 0x7f0802eb;

  @IdRes
  public static final int radioButton_yesterday = 0x7f0802ec;

  @IdRes
  public static final int ratio = 0x7f0802ed;

  /**
   * The rbtn_ group is ordered as text too. rbtn_h1 (0x7f0802f2) is followed by rbtn_h10
   * (0x7f0802f3) and only then rbtn_h2 (0x7f0802f4), rbtn_h3 and rbtn_h5. rbtn_forever precedes
   * all of them because 'f' sorts below 'h'.
   */
  @IdRes
  public static final int rbtn_d1 = 0x7f0802ee;

  @IdRes
  public static final int rbtn_d2 = 0x7f0802ef;

  @IdRes
  public static final int rbtn_d3 = 0x7f0802f0;

  @IdRes
  public static final int rbtn_forever = 0x7f0802f1;

  @IdRes
  public static final int rbtn_h1 = 0x7f0802f2;

  @IdRes
  public static final int rbtn_h10 = 0x7f0802f3;

  @IdRes
  public static final int rbtn_h2 = 0x7f0802f4;

  @IdRes
  public static final int rbtn_h3 = 0x7f0802f5;

  @IdRes
  public static final int rbtn_h5 = 0x7f0802f6;

  @IdRes
  public static final int rectangles = 0x7f0802f7;

  /**
   * relativeLayout1 (0x7f0802f8) is followed by 10, 11 and then 1105_2 (0x7f0802fb). "11" is a
   * prefix of "1105_2", and "1105_4" still sorts before "12" (0x7f0802fe) because '1' is below
   * '2'.
   */
  @IdRes
  public static final int relativeLayout1 = 0x7f0802f8;

  @IdRes
  public static final int relativeLayout10 = 0x7f0802f9;

  @IdRes
  public static final int relativeLayout11 = 0x7f0802fa;

  @IdRes
  public static final int relativeLayout1105_2 = 0x7f0802fb;

  @IdRes
  public static final int relativeLayout1105_3 = 0x7f0802fc;

  @IdRes
  public static final int relativeLayout1105_4 = 0x7f0802fd;

  @IdRes
  public static final int relativeLayout12 = 0x7f0802fe;

  @IdRes
  public static final int relativeLayout2 = 0x7f0802ff;

  @IdRes
  public static final int relativeLayout3 = 0x7f080300;

  @IdRes
  public static final int relativeLayout4 = 0x7f080301;

  @IdRes
  public static final int relativeLayout5 = 0x7f080302;

  @IdRes
  public static final int relativeLayout8 = 0x7f080303;

  @IdRes
  public static final int relativeLayout9 = 0x7f080304;

  /**
   * relativeLayout_1105 (0x7f080305) comes after relativeLayout9 (0x7f080304), since '_' (0x5F)
   * sorts above every digit. All underscore-suffixed names in this group therefore follow the
   * numbered ones.
   */
  @IdRes
  public static final int relativeLayout_1105 = 0x7f080305;

  @IdRes
  public static final int relativeLayout_1105_1 = 0x7f080306;

  @IdRes
  public static final int relativeLayout_1105_2 = 0x7f080307;

  @IdRes
  public static final int relativeLayout_1105_3 = 0x7f080308;

  @IdRes
  public static final int relativeLayout_1105_4 = 0x7f080309;

  @IdRes
  public static final int relativeLayout_1105_5 = 0x7f08030a;

  @IdRes
  public static final int relativeLayout_1105_6 = 0x7f08030b;

  @IdRes
  public static final int relativeLayout_1105_7 = 0x7f08030c;

  @IdRes
  public static final int relativeLayout_1105_8 = 0x7f08030d;

  @IdRes
  public static final int relativeLayout_1105_9 = 0x7f08030e;

  @IdRes
  public static final int relativeLayout_1106 = 0x7f08030f;

  @IdRes
  public static final int relativeLayout_bank = 0x7f080310;

  @IdRes
  public static final int relativeLayout_bus = 0x7f080311;

  @IdRes
  public static final int relativeLayout_food = 0x7f080312;

  @IdRes
  public static final int relativeLayout_hospital = 0x7f080313;

  @IdRes
  public static final int relativeLayout_hotel = 0x7f080314;

  @IdRes
  public static final int relativeLayout_map = 0x7f080315;

  @IdRes
  public static final int relativeLayout_parkinglot = 0x7f080316;

  @IdRes
  public static final int relativeLayout_remote_control_disarm = 0x7f080317;

  @IdRes
  public static final int relativeLayout_remote_control_disarm_alarm = 0x7f080318;

  @IdRes
  public static final int relativeLayout_remote_control_disarm_alarm_end = 0x7f080319;

  @IdRes
  public static final int relativeLayout_remote_control_disarm_alarm_start = 0x7f08031a;

  @IdRes
  public static final int relativeLayout_resort = 0x7f08031b;

  @IdRes
  public static final int relativeLayout_stations = 0x7f08031c;

  @IdRes
  public static final int relativeLayout_supermarket = 0x7f08031d;

  @IdRes
  public static final int relativeLayout_title = 0x7f08031e;

  @IdRes
  public static final int relativeLayout_update = 0x7f08031f;

  @IdRes
  public static final int relativeLayoutcay = 0x7f080320;

  @IdRes
  public static final int remaining_alarm_times = 0x7f080321;

  @IdRes
  public static final int remove = 0x7f080322;

  @IdRes
  public static final int reverseSawtooth = 0x7f080323;

  @IdRes
  public static final int rg_time_a = 0x7f080324;

  @IdRes
  public static final int rg_time_b = 0x7f080325;

  @IdRes
  public static final int right = 0x7f080326;

  @IdRes
  public static final int right_icon = 0x7f080327;

  @IdRes
  public static final int right_side = 0x7f080328;

  @IdRes
  public static final int rl = 0x7f080329;

  @IdRes
  public static final int rl1 = 0x7f08032a;

  @IdRes
  public static final int rl1_ll_1 = 0x7f08032b;

  @IdRes
  public static final int rl2 = 0x7f08032c;

  /**
   * rl_Title (0x7f08032d) and rl_title (0x7f080336) are separate constants. rl_Title sorts before
   * rl_address because upper-case 'T' is below lower-case 'a'.
   */
  @IdRes
  public static final int rl_Title = 0x7f08032d;

  @IdRes
  public static final int rl_address = 0x7f08032e;

  @IdRes
  public static final int rl_bg = 0x7f08032f;

  @IdRes
  public static final int rl_car = 0x7f080330;

  @IdRes
  public static final int rl_hidden = 0x7f080331;

  @IdRes
  public static final int rl_map = 0x7f080332;

  @IdRes
  public static final int rl_parenthome = 0x7f080333;

  @IdRes
  public static final int rl_read = 0x7f080334;

  @IdRes
  public static final int rl_result = 0x7f080335;

  @IdRes
  public static final int rl_title = 0x7f080336;

  @IdRes
  public static final int rl_top = 0x7f080337;

  @IdRes
  public static final int rl_user = 0x7f080338;

  @IdRes
  public static final int rounded = 0x7f080339;

  @IdRes
  public static final int row_index_key = 0x7f08033a;

  @IdRes
  public static final int satellite = 0x7f08033b;

  @IdRes
  public static final int save_non_transition_alpha = 0x7f08033c;

  @IdRes
  public static final int save_overlay_view = 0x7f08033d;

  @IdRes
  public static final int sawtooth = 0x7f08033e;

  @IdRes
  public static final int scale = 0x7f08033f;

  @IdRes
  public static final int screen = 0x7f080340;

  @IdRes
  public static final int scroll = 0x7f080341;

  @IdRes
  public static final int scrollIndicatorDown = 0x7f080342;

  @IdRes
  public static final int scrollIndicatorUp = 0x7f080343;

  @IdRes
  public static final int scrollView = 0x7f080344;

  @IdRes
  public static final int scrollView1 = 0x7f080345;

  @IdRes
  public static final int scrollable = 0x7f080346;

  @IdRes
  public static final int search_badge = 0x7f080347;

  @IdRes
  public static final int search_bar = 0x7f080348;

  @IdRes
  public static final int search_button = 0x7f080349;

  @IdRes
  public static final int search_close_btn = 0x7f08034a;

  @IdRes
  public static final int search_edit_frame = 0x7f08034b;

  @IdRes
  public static final int search_go_btn = 0x7f08034c;

  @IdRes
  public static final int search_mag_icon = 0x7f08034d;

  @IdRes
  public static final int search_plate = 0x7f08034e;

  @IdRes
  public static final int search_src_text = 0x7f08034f;

  @IdRes
  public static final int search_voice_btn = 0x7f080350;

  @IdRes
  public static final int seekBar_Radius = 0x7f080351;

  @IdRes
  public static final int seekBar_Speed = 0x7f080352;

  @IdRes
  public static final int seekBar_play = 0x7f080353;

  @IdRes
  public static final int select_dialog_listview = 0x7f080354;

  @IdRes
  public static final int selected = 0x7f080355;

  @IdRes
  public static final int sentinel_pay = 0x7f080356;

  @IdRes
  public static final int sentinel_probe_ICCID_1 = 0x7f080357;

  @IdRes
  public static final int sentinel_probe_ICCID_2 = 0x7f080358;

  @IdRes
  public static final int sentinel_probe_IMEI_1 = 0x7f080359;

  @IdRes
  public static final int sentinel_probe_IMEI_2 = 0x7f08035a;

  @IdRes
  public static final int sentinel_probe_expiration_time_1 = 0x7f08035b;

  @IdRes
  public static final int sentinel_probe_expiration_time_2 = 0x7f08035c;

  @IdRes
  public static final int sentinel_probe_flow_check_1 = 0x7f08035d;

  @IdRes
  public static final int sentinel_probe_flow_check_2 = 0x7f08035e;

  @IdRes
  public static final int set_bodySway_sensitivity = 0x7f08035f;

  @IdRes
  public static final int set_key_configuration = 0x7f080360;

  @IdRes
  public static final int set_low_voltage_alarm = 0x7f080361;

  @IdRes
  public static final int set_move_check_sensitivity = 0x7f080362;

  @IdRes
  public static final int set_radar_num = 0x7f080363;

  @IdRes
  public static final int set_shield_interference_check_num = 0x7f080364;

  @IdRes
  public static final int set_simulated = 0x7f080365;

  @IdRes
  public static final int set_tire_lift_check_num = 0x7f080366;

  @IdRes
  public static final int set_update = 0x7f080367;

  @IdRes
  public static final int set_upload_interval = 0x7f080368;

  @IdRes
  public static final int set_upload_penetrate = 0x7f080369;

  @IdRes
  public static final int shader_view = 0x7f08036a;

  @IdRes
  public static final int shortcut = 0x7f08036b;

  @IdRes
  public static final int showCustom = 0x7f08036c;

  @IdRes
  public static final int showHome = 0x7f08036d;

  @IdRes
  public static final int showTitle = 0x7f08036e;

  @IdRes
  public static final int simCardValiddate = 0x7f08036f;

  @IdRes
  public static final int simCardValiddate1 = 0x7f080370;

  @IdRes
  public static final int sim_pay = 0x7f080371;

  @IdRes
  public static final int sin = 0x7f080372;

  @IdRes
  public static final int skipCollapsed = 0x7f080373;

  @IdRes
  public static final int slide = 0x7f080374;

  @IdRes
  public static final int smallLabel = 0x7f080375;

  @IdRes
  public static final int snackbar_action = 0x7f080376;

  @IdRes
  public static final int snackbar_text = 0x7f080377;

  @IdRes
  public static final int snap = 0x7f080378;

  @IdRes
  public static final int snapMargins = 0x7f080379;

  @IdRes
  public static final int spacer = 0x7f08037a;

  @IdRes
  public static final int spinner_mapType = 0x7f08037b;

  @IdRes
  public static final int spline = 0x7f08037c;

  @IdRes
  public static final int split_action_bar = 0x7f08037d;

  @IdRes
  public static final int spread = 0x7f08037e;

  @IdRes
  public static final int spread_inside = 0x7f08037f;

  @IdRes
  public static final int square = 0x7f080380;

  @IdRes
  public static final int src_atop = 0x7f080381;

  @IdRes
  public static final int src_in = 0x7f080382;

  @IdRes
  public static final int src_over = 0x7f080383;

  @IdRes
  public static final int standard = 0x7f080384;

  @IdRes
  public static final int start = 0x7f080385;

  @IdRes
  public static final int startHorizontal = 0x7f080386;

  @IdRes
  public static final int startVertical = 0x7f080387;

  @IdRes
  public static final int staticLayout = 0x7f080388;

  @IdRes
  public static final int staticPostLayout = 0x7f080389;

  @IdRes
  public static final int stop = 0x7f08038a;

  @IdRes
  public static final int stretch = 0x7f08038b;

  @IdRes
  public static final int submenuarrow = 0x7f08038c;

  @IdRes
  public static final int submit_area = 0x7f08038d;

  @IdRes
  public static final int tabMode = 0x7f08038e;

  @IdRes
  public static final int tab_item_view_imageview = 0x7f08038f;

  @IdRes
  public static final int tab_item_view_textview = 0x7f080390;

  @IdRes
  public static final int tag_accessibility_actions = 0x7f080391;

  @IdRes
  public static final int tag_accessibility_clickable_spans = 0x7f080392;

  @IdRes
  public static final int tag_accessibility_heading = 0x7f080393;

  @IdRes
  public static final int tag_accessibility_pane_title = 0x7f080394;

  @IdRes
  public static final int tag_screen_reader_focusable = 0x7f080395;

  @IdRes
  public static final int tag_transition_group = 0x7f080396;

  @IdRes
  public static final int tag_unhandled_key_event_manager = 0x7f080397;

  @IdRes
  public static final int tag_unhandled_key_listeners = 0x7f080398;

  @IdRes
  public static final int telephone = 0x7f080399;

  @IdRes
  public static final int terrain = 0x7f08039a;

  @IdRes
  public static final int test_checkbox_android_button_tint = 0x7f08039b;

  @IdRes
  public static final int test_checkbox_app_button_tint = 0x7f08039c;

  @IdRes
  public static final int test_radiobutton_android_button_tint = 0x7f08039d;

  @IdRes
  public static final int test_radiobutton_app_button_tint = 0x7f08039e;

  @IdRes
  public static final int test_telephone = 0x7f08039f;

  @IdRes
  public static final int text = 0x7f0803a0;

  @IdRes
  public static final int text2 = 0x7f0803a1;

  @IdRes
  public static final int textEnd = 0x7f0803a2;

  @IdRes
  public static final int textSpacerNoButtons = 0x7f0803a3;

  @IdRes
  public static final int textSpacerNoTitle = 0x7f0803a4;

  @IdRes
  public static final int textStart = 0x7f0803a5;

  /**
   * textView (0x7f0803a6) comes before textView2, textView3 and textView4, then textView_1105_2 at
   * 0x7f0803aa. A bare prefix sorts first, digits next, and the underscore after the digits.
   */
  @IdRes
  public static final int textView = 0x7f0803a6;

  @IdRes
  public static final int textView2 = 0x7f0803a7;

  @IdRes
  public static final int textView3 = 0x7f0803a8;

  @IdRes
  public static final int textView4 = 0x7f0803a9;

  @IdRes
  public static final int textView_1105_2 = 0x7f0803aa;

  @IdRes
  public static final int textView_1105_3 = 0x7f0803ab;

  @IdRes
  public static final int textView_1105_4 = 0x7f0803ac;

  @IdRes
  public static final int textView_Displacement = 0x7f0803ad;

  @IdRes
  public static final int textView_IMEI = 0x7f0803ae;

  @IdRes
  public static final int textView_SMSPhone2 = 0x7f0803af;

  @IdRes
  public static final int textView_SMSPhone3 = 0x7f0803b0;

  @IdRes
  public static final int textView_SMS_count = 0x7f0803b1;

  @IdRes
  public static final int textView_Speeding = 0x7f0803b2;

  @IdRes
  public static final int textView_Title = 0x7f0803b3;

  @IdRes
  public static final int textView_YunCall1 = 0x7f0803b4;

  @IdRes
  public static final int textView_YunCall2 = 0x7f0803b5;

  @IdRes
  public static final int textView_YunCall3 = 0x7f0803b6;

  @IdRes
  public static final int textView_YunCall_count = 0x7f0803b7;

  @IdRes
  public static final int textView_YunCall_count_des = 0x7f0803b8;

  @IdRes
  public static final int textView_account = 0x7f0803b9;

  @IdRes
  public static final int textView_address = 0x7f0803ba;

  @IdRes
  public static final int textView_alarm = 0x7f0803bb;

  @IdRes
  public static final int textView_alarmOffline = 0x7f0803bc;

  @IdRes
  public static final int textView_alarmVibration = 0x7f0803bd;

  @IdRes
  public static final int textView_bank = 0x7f0803be;

  @IdRes
  public static final int textView_bus = 0x7f0803bf;

  @IdRes
  public static final int textView_card_query = 0x7f0803c0;

  @IdRes
  public static final int textView_change_bound_phone_number = 0x7f0803c1;

  @IdRes
  public static final int textView_contact = 0x7f0803c2;

  @IdRes
  public static final int textView_desc = 0x7f0803c3;

  @IdRes
  public static final int textView_devicecarno = 0x7f0803c4;

  @IdRes
  public static final int textView_devicecontact = 0x7f0803c5;

  @IdRes
  public static final int textView_devicecontactphone = 0x7f0803c6;

  @IdRes
  public static final int textView_deviceexpreid = 0x7f0803c7;

  @IdRes
  public static final int textView_devicemodel = 0x7f0803c8;

  @IdRes
  public static final int textView_devicename = 0x7f0803c9;

  @IdRes
  public static final int textView_devicephone = 0x7f0803ca;

  @IdRes
  public static final int textView_devicesn = 0x7f0803cb;

  @IdRes
  public static final int textView_distance = 0x7f0803cc;

  @IdRes
  public static final int textView_food = 0x7f0803cd;

  @IdRes
  public static final int textView_his = 0x7f0803ce;

  @IdRes
  public static final int textView_hotel = 0x7f0803cf;

  @IdRes
  public static final int textView_instructions = 0x7f0803d0;

  @IdRes
  public static final int textView_map = 0x7f0803d1;

  @IdRes
  public static final int textView_map_item = 0x7f0803d2;

  @IdRes
  public static final int textView_maptype = 0x7f0803d3;

  @IdRes
  public static final int textView_name = 0x7f0803d4;

  @IdRes
  public static final int textView_phoneCount = 0x7f0803d5;

  @IdRes
  public static final int textView_process = 0x7f0803d6;

  @IdRes
  public static final int textView_radius = 0x7f0803d7;

  @IdRes
  public static final int textView_resort = 0x7f0803d8;

  @IdRes
  public static final int textView_share = 0x7f0803d9;

  @IdRes
  public static final int textView_simExpire2 = 0x7f0803da;

  @IdRes
  public static final int textView_simExpire3 = 0x7f0803db;

  @IdRes
  public static final int textView_size = 0x7f0803dc;

  @IdRes
  public static final int textView_speed = 0x7f0803dd;

  @IdRes
  public static final int textView_status = 0x7f0803de;

  @IdRes
  public static final int textView_supermarket = 0x7f0803df;

  @IdRes
  public static final int textView_telephone = 0x7f0803e0;

  @IdRes
  public static final int textView_text_SMSPhone2 = 0x7f0803e1;

  @IdRes
  public static final int textView_text_SMSPhone3 = 0x7f0803e2;

  @IdRes
  public static final int textView_text_SMS_count = 0x7f0803e3;

  @IdRes
  public static final int textView_text_YunCall1 = 0x7f0803e4;

  @IdRes
  public static final int textView_text_YunCall2 = 0x7f0803e5;

  @IdRes
  public static final int textView_text_YunCall3 = 0x7f0803e6;

  @IdRes
  public static final int textView_text_YunCall_count = 0x7f0803e7;

  @IdRes
  public static final int textView_text_devicecarno = 0x7f0803e8;

  @IdRes
  public static final int textView_text_devicecontact = 0x7f0803e9;

  @IdRes
  public static final int textView_text_devicecontactphone = 0x7f0803ea;

  @IdRes
  public static final int textView_text_deviceexpreid = 0x7f0803eb;

  @IdRes
  public static final int textView_text_devicemodel = 0x7f0803ec;

  @IdRes
  public static final int textView_text_devicename = 0x7f0803ed;

  @IdRes
  public static final int textView_text_devicephone = 0x7f0803ee;

  @IdRes
  public static final int textView_text_devicesn = 0x7f0803ef;

  @IdRes
  public static final int textView_time = 0x7f0803f0;

  @IdRes
  public static final int textView_timeout = 0x7f0803f1;

  @IdRes
  public static final int textView_title = 0x7f0803f2;

  @IdRes
  public static final int textView_warnNum = 0x7f0803f3;

  @IdRes
  public static final int textView_wechat = 0x7f0803f4;

  @IdRes
  public static final int text_input_end_icon = 0x7f0803f5;

  @IdRes
  public static final int text_input_start_icon = 0x7f0803f6;

  @IdRes
  public static final int text_update = 0x7f0803f7;

  @IdRes
  public static final int textcache = 0x7f0803f8;

  @IdRes
  public static final int textinput_counter = 0x7f0803f9;

  @IdRes
  public static final int textinput_error = 0x7f0803fa;

  @IdRes
  public static final int textinput_helper_text = 0x7f0803fb;

  @IdRes
  public static final int textinput_placeholder = 0x7f0803fc;

  @IdRes
  public static final int textinput_prefix_text = 0x7f0803fd;

  @IdRes
  public static final int textinput_suffix_text = 0x7f0803fe;

  /**
   * textview_hospital (0x7f0803ff) lands after textinput_suffix_text (0x7f0803fe) and far from the
   * textView_ block. Lower-case 'v' sorts after both upper-case 'V' and 'i'.
   */
  @IdRes
  public static final int textview_hospital = 0x7f0803ff;

  @IdRes
  public static final int textview_parkinglot = 0x7f080400;

  @IdRes
  public static final int textview_stations = 0x7f080401;

  @IdRes
  public static final int time = 0x7f080402;

  @IdRes
  public static final int tipTextView = 0x7f080403;

  @IdRes
  public static final int title = 0x7f080404;

  @IdRes
  public static final int titleDividerNoCustom = 0x7f080405;

  @IdRes
  public static final int title_template = 0x7f080406;

  @IdRes
  public static final int toast_image = 0x7f080407;

  @IdRes
  public static final int toast_layout = 0x7f080408;

  @IdRes
  public static final int toast_view = 0x7f080409;

  @IdRes
  public static final int toggle = 0x7f08040a;

  @IdRes
  public static final int top = 0x7f08040b;

  @IdRes
  public static final int topPanel = 0x7f08040c;

  @IdRes
  public static final int touch_outside = 0x7f08040d;

  @IdRes
  public static final int transitionToEnd = 0x7f08040e;

  @IdRes
  public static final int transitionToStart = 0x7f08040f;

  @IdRes
  public static final int transition_current_scene = 0x7f080410;

  @IdRes
  public static final int transition_layout_save = 0x7f080411;

  @IdRes
  public static final int transition_position = 0x7f080412;

  @IdRes
  public static final int transition_scene_layoutid_cache = 0x7f080413;

  @IdRes
  public static final int transition_transform = 0x7f080414;

  @IdRes
  public static final int triangle = 0x7f080415;

  @IdRes
  public static final int tv = 0x7f080416;

  @IdRes
  public static final int tv_5 = 0x7f080417;

  @IdRes
  public static final int tv_6 = 0x7f080418;

  @IdRes
  public static final int tv_7 = 0x7f080419;

  @IdRes
  public static final int tv_8 = 0x7f08041a;

  /**
   * tv_Tip is 0x7f08041b and tv_tip is 0x7f080459, 62 entries apart (0x459 - 0x41b = 0x3e). This
   * is another case-only pair with distinct values.
   */
  @IdRes
  public static final int tv_Tip = 0x7f08041b;

  @IdRes
  public static final int tv_VIN_code = 0x7f08041c;

  @IdRes
  public static final int tv_air_flow = 0x7f08041d;

  @IdRes
  public static final int tv_alarm = 0x7f08041e;

  @IdRes
  public static final int tv_automatic_fortification = 0x7f08041f;

  @IdRes
  public static final int tv_average_speed = 0x7f080420;

  @IdRes
  public static final int tv_bat = 0x7f080421;

  @IdRes
  public static final int tv_battery_voltage = 0x7f080422;

  @IdRes
  public static final int tv_bodySway_sensitivity = 0x7f080423;

  @IdRes
  public static final int tv_calendar_month = 0x7f080424;

  @IdRes
  public static final int tv_calendar_now = 0x7f080425;

  @IdRes
  public static final int tv_carSpeed = 0x7f080426;

  @IdRes
  public static final int tv_check_result = 0x7f080427;

  @IdRes
  public static final int tv_check_state = 0x7f080428;

  @IdRes
  public static final int tv_clear = 0x7f080429;

  @IdRes
  public static final int tv_content = 0x7f08042a;

  @IdRes
  public static final int tv_coolant_temperature = 0x7f08042b;

  @IdRes
  public static final int tv_distance = 0x7f08042c;

  @IdRes
  public static final int tv_driven_distance = 0x7f08042d;

  @IdRes
  public static final int tv_e = 0x7f08042e;

  @IdRes
  public static final int tv_engine_load = 0x7f08042f;

  @IdRes
  public static final int tv_engine_speed = 0x7f080430;

  @IdRes
  public static final int tv_extension_mileage = 0x7f080431;

  @IdRes
  public static final int tv_fault_num = 0x7f080432;

  @IdRes
  public static final int tv_fuel_consumption = 0x7f080433;

  @IdRes
  public static final int tv_fuel_pressure_measurement = 0x7f080434;

  @IdRes
  public static final int tv_instant_fuel = 0x7f080435;

  @IdRes
  public static final int tv_intake_temperature = 0x7f080436;

  @IdRes
  public static final int tv_key_merging = 0x7f080437;

  @IdRes
  public static final int tv_length = 0x7f080438;

  @IdRes
  public static final int tv_lift_check = 0x7f080439;

  @IdRes
  public static final int tv_lift_check_num = 0x7f08043a;

  @IdRes
  public static final int tv_local_number = 0x7f08043b;

  @IdRes
  public static final int tv_manifold_absolute_pressure = 0x7f08043c;

  @IdRes
  public static final int tv_maximum_speed = 0x7f08043d;

  @IdRes
  public static final int tv_mileage = 0x7f08043e;

  @IdRes
  public static final int tv_move_check_sensitivity = 0x7f08043f;

  @IdRes
  public static final int tv_name = 0x7f080440;

  @IdRes
  public static final int tv_noFailure = 0x7f080441;

  @IdRes
  public static final int tv_no_local_number = 0x7f080442;

  @IdRes
  public static final int tv_no_panorama = 0x7f080443;

  @IdRes
  public static final int tv_no_result = 0x7f080444;

  @IdRes
  public static final int tv_number_Idle_speed = 0x7f080445;

  @IdRes
  public static final int tv_number_acceleration = 0x7f080446;

  @IdRes
  public static final int tv_number_slow_down = 0x7f080447;

  @IdRes
  public static final int tv_number_speeding = 0x7f080448;

  @IdRes
  public static final int tv_number_turn = 0x7f080449;

  @IdRes
  public static final int tv_oil_percentage = 0x7f08044a;

  @IdRes
  public static final int tv_one_click_verification = 0x7f08044b;

  @IdRes
  public static final int tv_progress = 0x7f08044c;

  @IdRes
  public static final int tv_remote_control_disarm_alarm_end = 0x7f08044d;

  @IdRes
  public static final int tv_remote_control_disarm_alarm_start = 0x7f08044e;

  @IdRes
  public static final int tv_s = 0x7f08044f;

  @IdRes
  public static final int tv_sendtime = 0x7f080450;

  @IdRes
  public static final int tv_sn = 0x7f080451;

  @IdRes
  public static final int tv_speed_limit_count = 0x7f080452;

  @IdRes
  public static final int tv_state = 0x7f080453;

  @IdRes
  public static final int tv_status = 0x7f080454;

  @IdRes
  public static final int tv_stop_count = 0x7f080455;

  @IdRes
  public static final int tv_test_time = 0x7f080456;

  @IdRes
  public static final int tv_throttle_position = 0x7f080457;

  @IdRes
  public static final int tv_time = 0x7f080458;

  @IdRes
  public static final int tv_tip = 0x7f080459;

  @IdRes
  public static final int tv_title = 0x7f08045a;

  @IdRes
  public static final int tv_total_mileage = 0x7f08045b;

  @IdRes
  public static final int tv_trajectory = 0x7f08045c;

  @IdRes
  public static final int tv_unit = 0x7f08045d;

  @IdRes
  public static final int tv_value = 0x7f08045e;

  @IdRes
  public static final int tv_verification_code = 0x7f08045f;

  @IdRes
  public static final int tv_warn_count = 0x7f080460;

  @IdRes
  public static final int txtHeadTip = 0x7f080461;

  @IdRes
  public static final int unchecked = 0x7f080462;

  @IdRes
  public static final int uniform = 0x7f080463;

  @IdRes
  public static final int unlabeled = 0x7f080464;

  @IdRes
  public static final int up = 0x7f080465;

  @IdRes
  public static final int update = 0x7f080466;

  @IdRes
  public static final int upush_notification_banner = 0x7f080467;

  @IdRes
  public static final int useLogo = 0x7f080468;

  @IdRes
  public static final int user = 0x7f080469;

  @IdRes
  public static final int v_back_radar = 0x7f08046a;

  @IdRes
  public static final int v_bodySway_sensitivity = 0x7f08046b;

  @IdRes
  public static final int v_device_restart = 0x7f08046c;

  @IdRes
  public static final int v_front_radar = 0x7f08046d;

  @IdRes
  public static final int v_key_configuration = 0x7f08046e;

  @IdRes
  public static final int v_low_voltage_alarm = 0x7f08046f;

  @IdRes
  public static final int v_move_check_sensitivity = 0x7f080470;

  @IdRes
  public static final int v_privacy_protection_mode = 0x7f080471;

  @IdRes
  public static final int v_radar = 0x7f080472;

  @IdRes
  public static final int v_radar_num = 0x7f080473;

  @IdRes
  public static final int v_shield_interference_check_num = 0x7f080474;

  @IdRes
  public static final int v_shielding_jammer_detection = 0x7f080475;

  @IdRes
  public static final int v_tire_lift_check_num = 0x7f080476;

  @IdRes
  public static final int v_trailer_detection = 0x7f080477;

  /**
   * view1 (0x7f080479) is followed by view10, view11 and view1105_2 to _4 before view2
   * (0x7f08047f). viewFlipper (0x7f080485) follows view9 because 'F' (0x46) sorts above '9'
   * (0x39).
   */
  @IdRes
  public static final int view = 0x7f080478;

  @IdRes
  public static final int view1 = 0x7f080479;

  @IdRes
  public static final int view10 = 0x7f08047a;

  @IdRes
  public static final int view11 = 0x7f08047b;

  @IdRes
  public static final int view1105_2 = 0x7f08047c;

  @IdRes
  public static final int view1105_3 = 0x7f08047d;

  @IdRes
  public static final int view1105_4 = 0x7f08047e;

  @IdRes
  public static final int view2 = 0x7f08047f;

  @IdRes
  public static final int view3 = 0x7f080480;

  @IdRes
  public static final int view4 = 0x7f080481;

  @IdRes
  public static final int view7 = 0x7f080482;

  @IdRes
  public static final int view8 = 0x7f080483;

  @IdRes
  public static final int view9 = 0x7f080484;

  @IdRes
  public static final int viewFlipper = 0x7f080485;

  @IdRes
  public static final int viewGroup = 0x7f080486;

  @IdRes
  public static final int view_offset_helper = 0x7f080487;

  @IdRes
  public static final int view_remote_control_disarm_alarm = 0x7f080488;

  @IdRes
  public static final int view_remote_control_disarm_alarm_1 = 0x7f080489;

  @IdRes
  public static final int view_remote_control_disarm_alarm_2 = 0x7f08048a;

  @IdRes
  public static final int view_remote_control_disarm_alarm_3 = 0x7f08048b;

  @IdRes
  public static final int viewpager = 0x7f08048c;

  @IdRes
  public static final int visible = 0x7f08048d;

  @IdRes
  public static final int visible_removing_fragment_view_tag = 0x7f08048e;

  @IdRes
  public static final int webView = 0x7f08048f;

  @IdRes
  public static final int wechat = 0x7f080490;

  @IdRes
  public static final int wide = 0x7f080491;

  @IdRes
  public static final int withText = 0x7f080492;

  @IdRes
  public static final int withinBounds = 0x7f080493;

  @IdRes
  public static final int wrap = 0x7f080494;

  @IdRes
  public static final int wrap_content = 0x7f080495;

  /**
   * zero_corner_chip ends the table at entry index 0x0496 = 1174. With indexes running from 0
   * without gaps, the class holds 1175 constants. Keeping the run unbroken means a name inserted
   * mid-table would move every later value up by one, so callers should only use the names.
   */
  @IdRes
  public static final int zero_corner_chip = 0x7f080496;

  /**
   * Private and empty, so no instance can be created from outside. Every constant is static, so an
   * instance would add nothing.
   */
  private R$id() {}
}
