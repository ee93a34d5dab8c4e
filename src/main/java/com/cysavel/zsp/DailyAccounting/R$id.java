/*
 * Maps 1152 names to int IDs so that code can refer to a view or tag ID by name instead of by raw
 * number. Each value packs a package byte, a type byte and a 16-bit entry index, following the
 * Android resource ID layout. All values share the upper half 0x7f09. The lower halves run from
 * 0x0000 to 0x047f with no gaps, handed out in ASCII order of the field names, so the low 16 bits
 * of a value give its name's position in the sorted list. There is no mutable state and no call
 * order to keep, because every field is a compile-time constant.
 */
package com.cysavel.zsp.DailyAccounting;

/**
 * Being final, the class cannot be extended, and its only members are static constants. Each field
 * is a constant expression, so the Java compiler copies the number into every class that reads it.
 * Changing a value here therefore reaches other classes only when they are compiled again; a class
 * left uncompiled keeps the old number.
 */
public final class R$id {
    /**
     * ALT gets the lowest value, 0x7f090000, which is 2131296256 in decimal. The top byte 0x7f
     * leaves the int sign bit clear, so every value in this table is a positive int, rising by one
     * per field up to 2131297407 for the last one.
     */
    public static final int ALT = 0x7f090000;
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    public static final int CTRL = 0x7f090003;
    public static final int FUNCTION = 0x7f090004;
    public static final int META = 0x7f090005;
    public static final int NO_DEBUG = 0x7f090006;
    /**
     * PieChartCircle sits among the all-capital names because ordering goes by character code, not
     * by case-folded spelling. 'P' (0x50) falls between 'N' (0x4E) and 'S' (0x53), so it takes
     * entry 7, directly after NO_DEBUG at 6 and before SHIFT at 8.
     */
    public static final int PieChartCircle = 0x7f090007;
    public static final int SHIFT = 0x7f090008;
    public static final int SHOW_ALL = 0x7f090009;
    public static final int SHOW_PATH = 0x7f09000a;
    public static final int SHOW_PROGRESS = 0x7f09000b;
    public static final int SYM = 0x7f09000c;
    public static final int TOP_END = 0x7f09000d;
    public static final int TOP_START = 0x7f09000e;
    /**
     * TableLayout1 follows TOP_START because at the second character 'O' (0x4F) sorts before 'a'
     * (0x61). At entry 15 it closes the run of sixteen names that begin with a capital letter.
     * Every later name starts with a lowercase letter and so gets a higher value.
     */
    public static final int TableLayout1 = 0x7f09000f;
    /**
     * abm_ListView opens the lowercase run at 0x10 (entry 16). It also shows how the underscore
     * prefix sorts: after the shared "abm_", 'L' (0x4C) and 'R' (0x52) both come before 'm'
     * (0x6D). So abm_ListView and abm_RadioButton precede abm_move_layout.
     */
    public static final int abm_ListView = 0x7f090010;
    public static final int abm_RadioButton = 0x7f090011;
    public static final int abm_move_layout = 0x7f090012;
    public static final int abm_namenote_layout = 0x7f090013;
    public static final int abm_title_layout = 0x7f090014;
    /**
     * The fourteen about_ names take 0x15 through 0x22 (entries 21 to 34) in plain letter order of
     * their suffixes. This runs from about_bottom_line, whose 'b' is lowest, to
     * about_version_layout, whose 'v' is highest.
     */
    public static final int about_bottom_line = 0x7f090015;
    public static final int about_email_link = 0x7f090016;
    public static final int about_email_title = 0x7f090017;
    public static final int about_gzh_layout = 0x7f090018;
    public static final int about_gzh_lnk = 0x7f090019;
    public static final int about_privacy = 0x7f09001a;
    public static final int about_privacy_layout = 0x7f09001b;
    public static final int about_score_btn = 0x7f09001c;
    public static final int about_share_btn = 0x7f09001d;
    public static final int about_share_vote = 0x7f09001e;
    public static final int about_title = 0x7f09001f;
    public static final int about_title_line = 0x7f090020;
    public static final int about_user_agreement = 0x7f090021;
    public static final int about_version_layout = 0x7f090022;
    /**
     * above lands at 0x23, after every about_ name. The two spellings tie on "abo", and then 'u'
     * (0x75) in "about" is lower than 'v' (0x76) in "above", so the whole about_ group sorts
     * first.
     */
    public static final int above = 0x7f090023;
    public static final int accelerate = 0x7f090024;
    public static final int accessibility_action_clickable_span = 0x7f090025;
    /**
     * The thirty-two accessibility_custom_action_ names fill 0x26 through 0x45 (entries 38 to 69)
     * in string order, not numeric order. After _1 at 0x27 come _10 through _19 at 0x28 through
     * 0x31, and only then _2 at 0x32.
     */
    public static final int accessibility_custom_action_0 = 0x7f090026;
    public static final int accessibility_custom_action_1 = 0x7f090027;
    public static final int accessibility_custom_action_10 = 0x7f090028;
    public static final int accessibility_custom_action_11 = 0x7f090029;
    public static final int accessibility_custom_action_12 = 0x7f09002a;
    public static final int accessibility_custom_action_13 = 0x7f09002b;
    public static final int accessibility_custom_action_14 = 0x7f09002c;
    public static final int accessibility_custom_action_15 = 0x7f09002d;
    public static final int accessibility_custom_action_16 = 0x7f09002e;
    public static final int accessibility_custom_action_17 = 0x7f09002f;
    public static final int accessibility_custom_action_18 = 0x7f090030;
    public static final int accessibility_custom_action_19 = 0x7f090031;
    /**
     * _2 lands at 0x32 (entry 50), twelve places after _0, because comparison goes one character
     * at a time: '2' is greater than '1', so every _1x name sorts before it. _20 at 0x33 begins
     * with the whole of "_2", and as the longer string it follows directly after.
     */
    public static final int accessibility_custom_action_2 = 0x7f090032;
    public static final int accessibility_custom_action_20 = 0x7f090033;
    public static final int accessibility_custom_action_21 = 0x7f090034;
    public static final int accessibility_custom_action_22 = 0x7f090035;
    public static final int accessibility_custom_action_23 = 0x7f090036;
    public static final int accessibility_custom_action_24 = 0x7f090037;
    public static final int accessibility_custom_action_25 = 0x7f090038;
    public static final int accessibility_custom_action_26 = 0x7f090039;
    public static final int accessibility_custom_action_27 = 0x7f09003a;
    public static final int accessibility_custom_action_28 = 0x7f09003b;
    public static final int accessibility_custom_action_29 = 0x7f09003c;
    /**
     * _3 arrives at 0x3d only after _29 at 0x3c, and _30 and _31 follow it. _4 through _9, at 0x40
     * through 0x45, have no two-digit partners, so they sit one apart in plain digit order.
     */
    public static final int accessibility_custom_action_3 = 0x7f09003d;
    public static final int accessibility_custom_action_30 = 0x7f09003e;
    public static final int accessibility_custom_action_31 = 0x7f09003f;
    public static final int accessibility_custom_action_4 = 0x7f090040;
    public static final int accessibility_custom_action_5 = 0x7f090041;
    public static final int accessibility_custom_action_6 = 0x7f090042;
    public static final int accessibility_custom_action_7 = 0x7f090043;
    public static final int accessibility_custom_action_8 = 0x7f090044;
    public static final int accessibility_custom_action_9 = 0x7f090045;
    /**
     * accountbooks_ListView gets 0x46 (entry 70), directly after the last accessibility entry. The
     * two prefixes split at the fourth letter: "acce" against "acco", and 'e' is lower than 'o'.
     */
    public static final int accountbooks_ListView = 0x7f090046;
    public static final int accountbooks_back_layout = 0x7f090047;
    public static final int accountbooks_title_add_btn = 0x7f090048;
    public static final int accountbooks_title_edit_btn = 0x7f090049;
    public static final int accountbooks_title_layout = 0x7f09004a;
    public static final int accountbooks_title_textview = 0x7f09004b;
    /**
     * action0 precedes actionDown, and all four names without an underscore precede action_bar at
     * 0x50. At the seventh character '0' (0x30) < 'D' (0x44) < 'U' (0x55) < '_' (0x5F), which is
     * why these four take 0x4c through 0x4f.
     */
    public static final int action0 = 0x7f09004c;
    public static final int actionDown = 0x7f09004d;
    /**
     * actionDownUp follows actionDown directly, at 0x4e. When one name is a prefix of another, the
     * shorter name always sorts first.
     */
    public static final int actionDownUp = 0x7f09004e;
    public static final int actionUp = 0x7f09004f;
    public static final int action_bar = 0x7f090050;
    public static final int action_bar_activity_content = 0x7f090051;
    public static final int action_bar_container = 0x7f090052;
    public static final int action_bar_root = 0x7f090053;
    public static final int action_bar_spinner = 0x7f090054;
    public static final int action_bar_subtitle = 0x7f090055;
    public static final int action_bar_title = 0x7f090056;
    public static final int action_container = 0x7f090057;
    public static final int action_context_bar = 0x7f090058;
    public static final int action_divider = 0x7f090059;
    public static final int action_image = 0x7f09005a;
    public static final int action_menu_divider = 0x7f09005b;
    public static final int action_menu_presenter = 0x7f09005c;
    public static final int action_mode_bar = 0x7f09005d;
    public static final int action_mode_bar_stub = 0x7f09005e;
    public static final int action_mode_close_button = 0x7f09005f;
    public static final int action_text = 0x7f090060;
    /**
     * actions gets 0x61 (entry 97), after action_text, even though it reads as a shorter word. At
     * the seventh character 's' (0x73) is greater than '_' (0x5F), so every action_ name sorts
     * ahead of it.
     */
    public static final int actions = 0x7f090061;
    public static final int activity_chooser_view_content = 0x7f090062;
    public static final int ad_image = 0x7f090063;
    public static final int add = 0x7f090064;
    public static final int advance = 0x7f090065;
    public static final int adview_close_btn = 0x7f090066;
    public static final int adview_error_msg = 0x7f090067;
    public static final int adview_loading_progressbar = 0x7f090068;
    public static final int adview_title = 0x7f090069;
    public static final int adview_title_layout = 0x7f09006a;
    public static final int adview_webview = 0x7f09006b;
    public static final int agree_btn = 0x7f09006c;
    /**
     * alertTitle at 0x6d precedes the five alert_dlg_ names at 0x6e through 0x72. The capital 'T'
     * (0x54) sorts below the underscore, the same rule that puts a camelCase name ahead of its
     * snake_case siblings throughout this table.
     */
    public static final int alertTitle = 0x7f09006d;
    public static final int alert_dlg_bottom_line = 0x7f09006e;
    public static final int alert_dlg_content = 0x7f09006f;
    public static final int alert_dlg_negbtn = 0x7f090070;
    public static final int alert_dlg_posbtn = 0x7f090071;
    public static final int alert_dlg_twobtn_bottombar = 0x7f090072;
    public static final int aligned = 0x7f090073;
    /**
     * all and allStates take 0x74 and 0x75; the bare word comes first because it is a prefix of
     * the longer name. always follows at 0x76 because 'S' is lower than 'w'.
     */
    public static final int all = 0x7f090074;
    public static final int allStates = 0x7f090075;
    public static final int always = 0x7f090076;
    public static final int animateToEnd = 0x7f090077;
    public static final int animateToStart = 0x7f090078;
    public static final int antiClockwise = 0x7f090079;
    public static final int anticipate = 0x7f09007a;
    public static final int arc = 0x7f09007b;
    public static final int asConfigured = 0x7f09007c;
    public static final int async = 0x7f09007d;
    public static final int auto = 0x7f09007e;
    public static final int autoComplete = 0x7f09007f;
    public static final int autoCompleteToEnd = 0x7f090080;
    public static final int autoCompleteToStart = 0x7f090081;
    public static final int autoHide = 0x7f090082;
    public static final int autoLimit = 0x7f090083;
    public static final int availableSpace = 0x7f090084;
    public static final int axisRelative = 0x7f090085;
    public static final int bannerContainer = 0x7f090086;
    public static final int bannerDefaultImage = 0x7f090087;
    public static final int bannerTitle = 0x7f090088;
    public static final int bannerViewPager = 0x7f090089;
    public static final int bar_layout = 0x7f09008a;
    public static final int barrier = 0x7f09008b;
    public static final int baseline = 0x7f09008c;
    public static final int beginOnFirstDraw = 0x7f09008d;
    public static final int beginning = 0x7f09008e;
    public static final int below = 0x7f09008f;
    public static final int bestChoice = 0x7f090090;
    public static final int blocking = 0x7f090091;
    public static final int book_btn_del = 0x7f090092;
    public static final int book_btn_edit = 0x7f090093;
    public static final int book_createTime = 0x7f090094;
    public static final int book_icon = 0x7f090095;
    public static final int book_name = 0x7f090096;
    public static final int book_namenote_layout = 0x7f090097;
    public static final int book_note = 0x7f090098;
    public static final int book_row_btn_layout = 0x7f090099;
    public static final int book_row_right_layout = 0x7f09009a;
    public static final int book_select_ctxmenu_all = 0x7f09009b;
    public static final int book_select_ctxmenu_curr = 0x7f09009c;
    public static final int bottom = 0x7f09009d;
    public static final int bottom_line = 0x7f09009e;
    public static final int bounce = 0x7f09009f;
    public static final int bounceBoth = 0x7f0900a0;
    public static final int bounceEnd = 0x7f0900a1;
    public static final int bounceStart = 0x7f0900a2;
    /**
     * btnCancel and btnSubmit at 0xa3 and 0xa4 come before btn_back at 0xa5. At the fourth
     * character both 'C' and 'S' sort below '_'.
     */
    public static final int btnCancel = 0x7f0900a3;
    public static final int btnSubmit = 0x7f0900a4;
    public static final int btn_back = 0x7f0900a5;
    public static final int btn_close = 0x7f0900a6;
    public static final int btn_draw = 0x7f0900a7;
    public static final int btn_i_know = 0x7f0900a8;
    public static final int btn_later = 0x7f0900a9;
    public static final int btn_pay = 0x7f0900aa;
    public static final int btn_privilege_pay = 0x7f0900ab;
    public static final int btn_update_now = 0x7f0900ac;
    public static final int btn_use_cloud = 0x7f0900ad;
    public static final int btn_use_local = 0x7f0900ae;
    /**
     * button0 through button9 take ten values in a row, 0xaf through 0xb8 (entries 175 to 184).
     * With single digits only, string order matches numeric order here, unlike the two-digit names
     * in the accessibility block.
     */
    public static final int button0 = 0x7f0900af;
    public static final int button1 = 0x7f0900b0;
    public static final int button2 = 0x7f0900b1;
    public static final int button3 = 0x7f0900b2;
    public static final int button4 = 0x7f0900b3;
    public static final int button5 = 0x7f0900b4;
    public static final int button6 = 0x7f0900b5;
    public static final int button7 = 0x7f0900b6;
    public static final int button8 = 0x7f0900b7;
    public static final int button9 = 0x7f0900b8;
    /**
     * The operator names after the digits start at 0xb9 (entry 185) because digits (0x30 to 0x39)
     * sort below capitals. Within them, buttonPanel at 0xc0 lands between buttonMul and buttonSub
     * purely by spelling: 'M' < 'P' < 'S'.
     */
    public static final int buttonAdd = 0x7f0900b9;
    public static final int buttonClear = 0x7f0900ba;
    public static final int buttonDel = 0x7f0900bb;
    public static final int buttonDiv = 0x7f0900bc;
    public static final int buttonDot = 0x7f0900bd;
    public static final int buttonEql = 0x7f0900be;
    public static final int buttonMul = 0x7f0900bf;
    public static final int buttonPanel = 0x7f0900c0;
    public static final int buttonSub = 0x7f0900c1;
    /**
     * cache_measures at 0xc2 follows buttonSub because 'c' is greater than 'b'. From here on,
     * names with a shared leading word group together only as far as the character comparison
     * keeps them adjacent.
     */
    public static final int cache_measures = 0x7f0900c2;
    public static final int calculator_btn_close = 0x7f0900c3;
    public static final int callMeasure = 0x7f0900c4;
    public static final int cancel_action = 0x7f0900c5;
    public static final int cancel_btn = 0x7f0900c6;
    public static final int cancel_button = 0x7f0900c7;
    public static final int carryVelocity = 0x7f0900c8;
    public static final int categmanag_list_item_del = 0x7f0900c9;
    public static final int categmanag_list_item_edit = 0x7f0900ca;
    public static final int categmanag_list_item_label = 0x7f0900cb;
    public static final int categmanag_list_item_updown = 0x7f0900cc;
    public static final int category_btn = 0x7f0900cd;
    public static final int category_filter_title = 0x7f0900ce;
    public static final int categorymanage_content = 0x7f0900cf;
    public static final int categorymanage_expinc_switch = 0x7f0900d0;
    public static final int categorymanage_title = 0x7f0900d1;
    /**
     * center, centerCrop, centerInside and then center_crop. The bare word is a prefix of the
     * others and sorts first at 0xd2 (entry 210), and the camelCase forms at 0xd3 and 0xd4 come
     * before the underscore forms, which begin at 0xd5 (entry 213).
     */
    public static final int center = 0x7f0900d2;
    public static final int centerCrop = 0x7f0900d3;
    public static final int centerInside = 0x7f0900d4;
    public static final int center_crop = 0x7f0900d5;
    public static final int center_horizontal = 0x7f0900d6;
    public static final int center_inside = 0x7f0900d7;
    public static final int center_vertical = 0x7f0900d8;
    /**
     * chain, chain2 and chains take 0xd9, 0xda and 0xdb: the prefix comes first, and then '2'
     * (0x32) sorts below 's' (0x73).
     */
    public static final int chain = 0x7f0900d9;
    public static final int chain2 = 0x7f0900da;
    public static final int chains = 0x7f0900db;
    public static final int channel_error_msg = 0x7f0900dc;
    public static final int channel_fragment_webview = 0x7f0900dd;
    public static final int channel_loading_progressbar = 0x7f0900de;
    public static final int checkbox = 0x7f0900df;
    public static final int checkbox_select_all = 0x7f0900e0;
    public static final int checked = 0x7f0900e1;
    public static final int checkmark = 0x7f0900e2;
    public static final int checkupdate_btn = 0x7f0900e3;
    public static final int chronometer = 0x7f0900e4;
    public static final int circleIndicator = 0x7f0900e5;
    public static final int circle_center = 0x7f0900e6;
    public static final int clear_text = 0x7f0900e7;
    public static final int clickRemove = 0x7f0900e8;
    public static final int click_remove = 0x7f0900e9;
    public static final int clip_horizontal = 0x7f0900ea;
    public static final int clip_vertical = 0x7f0900eb;
    public static final int clockwise = 0x7f0900ec;
    public static final int close_btn = 0x7f0900ed;
    public static final int closest = 0x7f0900ee;
    public static final int cloud_data_count = 0x7f0900ef;
    public static final int cloud_data_layout = 0x7f0900f0;
    public static final int cloud_latest_date = 0x7f0900f1;
    public static final int collapseActionView = 0x7f0900f2;
    public static final int columnAdd = 0x7f0900f3;
    public static final int columnName = 0x7f0900f4;
    public static final int commit = 0x7f0900f5;
    public static final int compress = 0x7f0900f6;
    public static final int confirm_button = 0x7f0900f7;
    public static final int confirm_dlg_NO_btn = 0x7f0900f8;
    public static final int confirm_dlg_YES_btn = 0x7f0900f9;
    public static final int constraint = 0x7f0900fa;
    public static final int container = 0x7f0900fb;
    public static final int content = 0x7f0900fc;
    public static final int contentPanel = 0x7f0900fd;
    public static final int content_container = 0x7f0900fe;
    public static final int contiguous = 0x7f0900ff;
    public static final int continuousVelocity = 0x7f090100;
    public static final int coordinator = 0x7f090101;
    public static final int cos = 0x7f090102;
    public static final int counterclockwise = 0x7f090103;
    public static final int coupon_detail_ListView = 0x7f090104;
    public static final int coupon_detail_earn_coupon = 0x7f090105;
    public static final int coupon_detail_intro_textview = 0x7f090106;
    public static final int coupon_detail_nocoupon = 0x7f090107;
    public static final int coupon_detail_title = 0x7f090108;
    public static final int coupon_intro_ListView = 0x7f090109;
    public static final int coupon_intro_qa_item_answer = 0x7f09010a;
    public static final int coupon_intro_qa_item_question = 0x7f09010b;
    public static final int coupon_intro_title = 0x7f09010c;
    public static final int coupon_list_item_amount = 0x7f09010d;
    public static final int coupon_list_item_btn_touse = 0x7f09010e;
    public static final int coupon_list_item_peroid = 0x7f09010f;
    public static final int coupon_list_item_type = 0x7f090110;
    public static final int coupon_list_item_ymb = 0x7f090111;
    public static final int coupon_select_ListView = 0x7f090112;
    public static final int coupon_select_intro_textview = 0x7f090113;
    public static final int coupon_select_list_item_amount = 0x7f090114;
    public static final int coupon_select_list_item_checkbox = 0x7f090115;
    public static final int coupon_select_list_item_peroid = 0x7f090116;
    public static final int coupon_select_list_item_type = 0x7f090117;
    public static final int coupon_select_list_item_ymb = 0x7f090118;
    public static final int coupon_select_nocoupon = 0x7f090119;
    public static final int coupon_select_title = 0x7f09011a;
    public static final int cover = 0x7f09011b;
    public static final int cradle = 0x7f09011c;
    public static final int currentState = 0x7f09011d;
    public static final int current_folder = 0x7f09011e;
    public static final int custom = 0x7f09011f;
    public static final int customPanel = 0x7f090120;
    public static final int custommonth_CANCEL_btn = 0x7f090121;
    public static final int custommonth_OK_btn = 0x7f090122;
    public static final int custommonth_numberPicker = 0x7f090123;
    public static final int custommonth_startday_textview = 0x7f090124;
    public static final int cut = 0x7f090125;
    /**
     * The five date_ names, from 0x126 to 0x12a, all precede the datesel_ names. At the fifth
     * character '_' (0x5F) is lower than 's' (0x73), even though "datesel" looks like a plain
     * extension of "date".
     */
    public static final int date_list_report_balance_textView = 0x7f090126;
    public static final int date_list_report_date_textView = 0x7f090127;
    public static final int date_list_report_expense_textView = 0x7f090128;
    public static final int date_list_report_income_textView = 0x7f090129;
    public static final int date_picker_actions = 0x7f09012a;
    /**
     * The twenty-one datesel_ names fill 0x12b through 0x13f (entries 299 to 319).
     * datesel_RadioGroup01 comes first because its capital 'R' sorts below every lowercase letter.
     * Each period then appears as _RadioButton, _down, _up, in that order, since 'R' < 'd' < 'u'.
     */
    public static final int datesel_RadioGroup01 = 0x7f09012b;
    public static final int datesel_all_RadioButton = 0x7f09012c;
    public static final int datesel_btn_query = 0x7f09012d;
    public static final int datesel_custom_RadioButton = 0x7f09012e;
    public static final int datesel_fromDateEditText = 0x7f09012f;
    public static final int datesel_lastMonth_RadioButton = 0x7f090130;
    public static final int datesel_lastMonth_down = 0x7f090131;
    public static final int datesel_lastMonth_up = 0x7f090132;
    /**
     * In the thisMonth, thisWeek and thisYear group, the next word after "this" decides the order:
     * 'M' < 'W' < 'Y'. thisMonth_RadioButton therefore sits at 0x133, and thisYear_up ends the
     * group at 0x13b.
     */
    public static final int datesel_thisMonth_RadioButton = 0x7f090133;
    public static final int datesel_thisMonth_down = 0x7f090134;
    public static final int datesel_thisMonth_up = 0x7f090135;
    public static final int datesel_thisWeek_RadioButton = 0x7f090136;
    public static final int datesel_thisWeek_down = 0x7f090137;
    public static final int datesel_thisWeek_up = 0x7f090138;
    public static final int datesel_thisYear_RadioButton = 0x7f090139;
    public static final int datesel_thisYear_down = 0x7f09013a;
    public static final int datesel_thisYear_up = 0x7f09013b;
    public static final int datesel_toDateEditText = 0x7f09013c;
    /**
     * The today names come last among datesel_ even though they are short. "to" beats "th" at the
     * second letter ('o' > 'h'), and "thisYear" was already placed at 0x139 through 0x13b.
     */
    public static final int datesel_today_RadioButton = 0x7f09013d;
    public static final int datesel_today_down = 0x7f09013e;
    public static final int datesel_today_up = 0x7f09013f;
    public static final int day = 0x7f090140;
    public static final int decelerate = 0x7f090141;
    public static final int decelerateAndComplete = 0x7f090142;
    public static final int decor_content_parent = 0x7f090143;
    public static final int default_activity_button = 0x7f090144;
    public static final int deltaRelative = 0x7f090145;
    public static final int dependency_ordering = 0x7f090146;
    public static final int design_bottom_sheet = 0x7f090147;
    public static final int design_menu_item_action_area = 0x7f090148;
    public static final int design_menu_item_action_area_stub = 0x7f090149;
    public static final int design_menu_item_text = 0x7f09014a;
    public static final int design_navigation_view = 0x7f09014b;
    /**
     * The forty-four detail_ names fill 0x14c through 0x177 (entries 332 to 375). Because they
     * sort by full spelling, the _btn_, _ctxmenu_ and _row_ subgroups each stay contiguous.
     */
    public static final int detail_ListView01 = 0x7f09014c;
    public static final int detail_below_layout = 0x7f09014d;
    public static final int detail_bottombar = 0x7f09014e;
    public static final int detail_btn_del = 0x7f09014f;
    public static final int detail_btn_download_pic = 0x7f090150;
    public static final int detail_btn_move = 0x7f090151;
    public static final int detail_btn_send = 0x7f090152;
    public static final int detail_btn_sum = 0x7f090153;
    public static final int detail_ctxmenu_del = 0x7f090154;
    public static final int detail_ctxmenu_delall = 0x7f090155;
    public static final int detail_ctxmenu_edit = 0x7f090156;
    public static final int detail_ctxmenu_show = 0x7f090157;
    public static final int detail_datesellayout = 0x7f090158;
    public static final int detail_dur_title_textview = 0x7f090159;
    public static final int detail_heji = 0x7f09015a;
    public static final int detail_linearLayout = 0x7f09015b;
    public static final int detail_multisel_btn = 0x7f09015c;
    public static final int detail_prompt_textview = 0x7f09015d;
    public static final int detail_row_layout = 0x7f09015e;
    public static final int detail_row_layout_Type = 0x7f09015f;
    public static final int detail_row_layout_amount = 0x7f090160;
    public static final int detail_row_layout_category = 0x7f090161;
    public static final int detail_row_layout_checkBox = 0x7f090162;
    public static final int detail_row_layout_coloricon = 0x7f090163;
    public static final int detail_row_layout_date = 0x7f090164;
    public static final int detail_row_layout_subitem = 0x7f090165;
    public static final int detail_row_title = 0x7f090166;
    public static final int detail_row_title_checkBox = 0x7f090167;
    /**
     * detail_title at 0x168 precedes its numbered forms. Each numbered title then takes a run of
     * three: the bare name, then _sorticon, then _text. So title1 starts at 0x169 (entry 361), and
     * each later title starts three higher, at 0x16c, 0x16f and 0x172.
     */
    public static final int detail_title = 0x7f090168;
    public static final int detail_title1 = 0x7f090169;
    public static final int detail_title1_sorticon = 0x7f09016a;
    public static final int detail_title1_text = 0x7f09016b;
    public static final int detail_title2 = 0x7f09016c;
    public static final int detail_title2_sorticon = 0x7f09016d;
    public static final int detail_title2_text = 0x7f09016e;
    public static final int detail_title3 = 0x7f09016f;
    public static final int detail_title3_sorticon = 0x7f090170;
    public static final int detail_title3_text = 0x7f090171;
    public static final int detail_title4 = 0x7f090172;
    public static final int detail_title4_sorticon = 0x7f090173;
    public static final int detail_title4_text = 0x7f090174;
    /**
     * The three detail_total_ names follow detail_title4_text. "title" and "total" split at the
     * second letter, where 'i' is lower than 'o'; within the group, balance, expense and income
     * then take 0x175, 0x176 and 0x177.
     */
    public static final int detail_total_balance_amount = 0x7f090175;
    public static final int detail_total_expense_amount = 0x7f090176;
    public static final int detail_total_income_amount = 0x7f090177;
    public static final int dialog_button = 0x7f090178;
    public static final int dimensions = 0x7f090179;
    public static final int direct = 0x7f09017a;
    public static final int disableHome = 0x7f09017b;
    public static final int disableIntraAutoTransition = 0x7f09017c;
    public static final int disablePostScroll = 0x7f09017d;
    public static final int disableScroll = 0x7f09017e;
    public static final int discount_msg = 0x7f09017f;
    public static final int disjoint = 0x7f090180;
    public static final int dragAnticlockwise = 0x7f090181;
    public static final int dragClockwise = 0x7f090182;
    public static final int dragDown = 0x7f090183;
    public static final int dragEnd = 0x7f090184;
    public static final int dragLeft = 0x7f090185;
    public static final int dragRight = 0x7f090186;
    public static final int dragStart = 0x7f090187;
    public static final int dragUp = 0x7f090188;
    public static final int drag_handle = 0x7f090189;
    public static final int drawPoint_RadioButton = 0x7f09018a;
    public static final int dropdown_menu = 0x7f09018b;
    public static final int easeIn = 0x7f09018c;
    public static final int easeInOut = 0x7f09018d;
    public static final int easeOut = 0x7f09018e;
    public static final int east = 0x7f09018f;
    public static final int edge = 0x7f090190;
    /**
     * The edit_ names at 0x191 through 0x199 come before the editaccountbook_ names starting at
     * 0x19a (entry 410), because at the fifth character '_' (0x5F) is lower than 'a' (0x61).
     */
    public static final int edit_query = 0x7f090191;
    public static final int edit_reminder_btnOK = 0x7f090192;
    public static final int edit_reminder_clear = 0x7f090193;
    public static final int edit_reminder_content = 0x7f090194;
    public static final int edit_reminder_content_layout = 0x7f090195;
    public static final int edit_reminder_repeate_layout = 0x7f090196;
    public static final int edit_reminder_time_layout = 0x7f090197;
    public static final int edit_reminder_title = 0x7f090198;
    public static final int edit_text_id = 0x7f090199;
    /**
     * Within editaccountbook_, the two all-capital suffixes sort first: CANCEL before OK, since
     * 'C' < 'O'. Both come before the lowercase suffixes catg_, name and note.
     */
    public static final int editaccountbook_CANCEL_btn = 0x7f09019a;
    public static final int editaccountbook_OK_btn = 0x7f09019b;
    public static final int editaccountbook_catg_content = 0x7f09019c;
    public static final int editaccountbook_catg_title = 0x7f09019d;
    public static final int editaccountbook_name = 0x7f09019e;
    public static final int editaccountbook_nameET = 0x7f09019f;
    public static final int editaccountbook_note = 0x7f0901a0;
    public static final int editaccountbook_noteET = 0x7f0901a1;
    public static final int editaccountbook_title = 0x7f0901a2;
    public static final int elastic = 0x7f0901a3;
    public static final int embed = 0x7f0901a4;
    public static final int end = 0x7f0901a5;
    public static final int endToStart = 0x7f0901a6;
    public static final int end_padder = 0x7f0901a7;
    public static final int enterAlways = 0x7f0901a8;
    public static final int enterAlwaysCollapsed = 0x7f0901a9;
    public static final int entireSpace = 0x7f0901aa;
    public static final int escape = 0x7f0901ab;
    public static final int exitUntilCollapsed = 0x7f0901ac;
    public static final int expand_activities_button = 0x7f0901ad;
    public static final int expanded_menu = 0x7f0901ae;
    public static final int expendPoint_RadioButton = 0x7f0901af;
    public static final int fade = 0x7f0901b0;
    public static final int faq_ListView = 0x7f0901b1;
    public static final int faq_item_answer = 0x7f0901b2;
    public static final int faq_item_question = 0x7f0901b3;
    public static final int faq_title = 0x7f0901b4;
    public static final int fill = 0x7f0901b5;
    public static final int fill_horizontal = 0x7f0901b6;
    public static final int fill_vertical = 0x7f0901b7;
    public static final int filled = 0x7f0901b8;
    public static final int filter_btn_cancel = 0x7f0901b9;
    public static final int filter_btn_ok = 0x7f0901ba;
    public static final int filter_title = 0x7f0901bb;
    public static final int filter_title_textview = 0x7f0901bc;
    public static final int fingerprint_container = 0x7f0901bd;
    public static final int fingerprint_description = 0x7f0901be;
    public static final int fingerprint_error = 0x7f0901bf;
    public static final int fingerprint_icon = 0x7f0901c0;
    public static final int fingerprint_status = 0x7f0901c1;
    public static final int fingerprint_subtitle = 0x7f0901c2;
    public static final int first_level_list = 0x7f0901c3;
    /**
     * fitCenter through fitXY take 0x1c4 through 0x1c8. fit_center through fit_xy follow at 0x1c9
     * through 0x1cc (entry 460) because every capital sorts below '_'. Names that differ only in
     * style therefore sit five apart rather than side by side.
     */
    public static final int fitCenter = 0x7f0901c4;
    public static final int fitEnd = 0x7f0901c5;
    public static final int fitStart = 0x7f0901c6;
    public static final int fitToContents = 0x7f0901c7;
    public static final int fitXY = 0x7f0901c8;
    public static final int fit_center = 0x7f0901c9;
    public static final int fit_end = 0x7f0901ca;
    public static final int fit_start = 0x7f0901cb;
    public static final int fit_xy = 0x7f0901cc;
    public static final int fixed = 0x7f0901cd;
    public static final int flingRemove = 0x7f0901ce;
    public static final int flip = 0x7f0901cf;
    public static final int floating = 0x7f0901d0;
    public static final int folder_icon = 0x7f0901d1;
    public static final int folder_name = 0x7f0901d2;
    public static final int folders = 0x7f0901d3;
    public static final int folders_title = 0x7f0901d4;
    public static final int footer = 0x7f0901d5;
    public static final int forever = 0x7f0901d6;
    public static final int forget_passwd_btn_finish = 0x7f0901d7;
    public static final int forget_passwd_btn_next = 0x7f0901d8;
    public static final int forget_passwd_clear_mail = 0x7f0901d9;
    public static final int forget_passwd_edittext_mail = 0x7f0901da;
    public static final int forget_passwd_finish_msg = 0x7f0901db;
    public static final int forget_passwd_finish_note = 0x7f0901dc;
    public static final int forget_passwd_mail_layout = 0x7f0901dd;
    public static final int forget_passwd_title = 0x7f0901de;
    public static final int fragment_container_view_tag = 0x7f0901df;
    public static final int frost = 0x7f0901e0;
    public static final int fullscreen_header = 0x7f0901e1;
    public static final int ghost_view = 0x7f0901e2;
    public static final int ghost_view_holder = 0x7f0901e3;
    public static final int glide_custom_view_target_tag = 0x7f0901e4;
    public static final int gone = 0x7f0901e5;
    public static final int graph = 0x7f0901e6;
    public static final int graph_wrap = 0x7f0901e7;
    public static final int grid = 0x7f0901e8;
    public static final int grid_item_icon = 0x7f0901e9;
    public static final int grid_item_text = 0x7f0901ea;
    public static final int group_divider = 0x7f0901eb;
    public static final int grouping = 0x7f0901ec;
    public static final int groups = 0x7f0901ed;
    public static final int gzhfb_gzh_id = 0x7f0901ee;
    public static final int gzhfb_gzh_qr = 0x7f0901ef;
    public static final int gzhfb_title = 0x7f0901f0;
    public static final int gzhfb_top_layout = 0x7f0901f1;
    public static final int h5_error_msg = 0x7f0901f2;
    public static final int h5_loading_progressbar = 0x7f0901f3;
    public static final int h5_web_container = 0x7f0901f4;
    public static final int h5_webview = 0x7f0901f5;
    public static final int header_back_btn = 0x7f0901f6;
    public static final int header_catgFilter_btn = 0x7f0901f7;
    public static final int header_lock_btn = 0x7f0901f8;
    public static final int header_search_btn = 0x7f0901f9;
    public static final int header_textview = 0x7f0901fa;
    public static final int header_title = 0x7f0901fb;
    public static final int hidden = 0x7f0901fc;
    public static final int hide_ime_id = 0x7f0901fd;
    public static final int hideable = 0x7f0901fe;
    public static final int his_prompt_textView = 0x7f0901ff;
    public static final int home = 0x7f090200;
    public static final int homeAsUp = 0x7f090201;
    public static final int honorRequest = 0x7f090202;
    public static final int horizontal = 0x7f090203;
    public static final int horizontal_only = 0x7f090204;
    public static final int hour = 0x7f090205;
    public static final int icon = 0x7f090206;
    public static final int icon_group = 0x7f090207;
    public static final int icon_right = 0x7f090208;
    /**
     * The id_ names take 0x209 through 0x20e (entries 521 to 526). icon_right at 0x208 comes just
     * before them because 'c' (0x63) is lower than 'd' (0x64) at the second character.
     */
    public static final int id_datelist_tv = 0x7f090209;
    public static final int id_histogram_tv = 0x7f09020a;
    public static final int id_page_vp = 0x7f09020b;
    public static final int id_pie_tv = 0x7f09020c;
    public static final int id_switch_tab_ll = 0x7f09020d;
    public static final int id_tab_line_iv = 0x7f09020e;
    public static final int ifRoom = 0x7f09020f;
    public static final int ignore = 0x7f090210;
    public static final int ignoreRequest = 0x7f090211;
    public static final int ignore_check = 0x7f090212;
    public static final int image = 0x7f090213;
    public static final int image_grid = 0x7f090214;
    public static final int img_days = 0x7f090215;
    public static final int immediateStop = 0x7f090216;
    public static final int included = 0x7f090217;
    public static final int indeterminate = 0x7f090218;
    public static final int indicator = 0x7f090219;
    public static final int indicatorInside = 0x7f09021a;
    public static final int info = 0x7f09021b;
    public static final int invisible = 0x7f09021c;
    public static final int inward = 0x7f09021d;
    public static final int italic = 0x7f09021e;
    public static final int item_touch_helper_previous_elevation = 0x7f09021f;
    public static final int jumpToEnd = 0x7f090220;
    public static final int jumpToStart = 0x7f090221;
    public static final int labeled = 0x7f090222;
    public static final int layout = 0x7f090223;
    public static final int left = 0x7f090224;
    public static final int leftToRight = 0x7f090225;
    public static final int legacy = 0x7f090226;
    /**
     * line1 and line3 take 0x227 and 0x228, and linear follows at 0x229, because digits sort below
     * lowercase letters.
     */
    public static final int line1 = 0x7f090227;
    public static final int line3 = 0x7f090228;
    public static final int linear = 0x7f090229;
    public static final int linearLayout1 = 0x7f09022a;
    public static final int listMode = 0x7f09022b;
    public static final int list_item = 0x7f09022c;
    public static final int listreport_ctxmenu_detail = 0x7f09022d;
    public static final int local_data_count = 0x7f09022e;
    public static final int local_data_layout = 0x7f09022f;
    public static final int local_latest_date = 0x7f090230;
    public static final int lucky_view = 0x7f090231;
    /**
     * m3_side_sheet at 0x232 (entry 562) precedes marquee because the digit '3' at the second
     * character sorts below every letter.
     */
    public static final int m3_side_sheet = 0x7f090232;
    public static final int marquee = 0x7f090233;
    public static final int mask = 0x7f090234;
    public static final int masked = 0x7f090235;
    public static final int match_constraint = 0x7f090236;
    public static final int match_parent = 0x7f090237;
    /**
     * The twenty material_ names fill 0x238 through 0x24b (entries 568 to 587).
     * material_clock_display comes before material_clock_display_and_toggle because it is a prefix
     * of it, and the _clock_ subgroup comes before _hour_ and _label since 'c' < 'h' < 'l'.
     */
    public static final int material_clock_display = 0x7f090238;
    public static final int material_clock_display_and_toggle = 0x7f090239;
    public static final int material_clock_face = 0x7f09023a;
    public static final int material_clock_hand = 0x7f09023b;
    public static final int material_clock_level = 0x7f09023c;
    public static final int material_clock_period_am_button = 0x7f09023d;
    public static final int material_clock_period_pm_button = 0x7f09023e;
    public static final int material_clock_period_toggle = 0x7f09023f;
    public static final int material_hour_text_input = 0x7f090240;
    public static final int material_hour_tv = 0x7f090241;
    public static final int material_label = 0x7f090242;
    public static final int material_minute_text_input = 0x7f090243;
    public static final int material_minute_tv = 0x7f090244;
    public static final int material_textinput_timepicker = 0x7f090245;
    public static final int material_timepicker_cancel_button = 0x7f090246;
    public static final int material_timepicker_container = 0x7f090247;
    public static final int material_timepicker_mode_button = 0x7f090248;
    public static final int material_timepicker_ok_button = 0x7f090249;
    public static final int material_timepicker_view = 0x7f09024a;
    public static final int material_value_index = 0x7f09024b;
    public static final int matrix = 0x7f09024c;
    public static final int media_actions = 0x7f09024d;
    public static final int message = 0x7f09024e;
    public static final int middle = 0x7f09024f;
    public static final int min = 0x7f090250;
    public static final int mini = 0x7f090251;
    public static final int month = 0x7f090252;
    public static final int month_grid = 0x7f090253;
    public static final int month_navigation_bar = 0x7f090254;
    public static final int month_navigation_fragment_toggle = 0x7f090255;
    public static final int month_navigation_next = 0x7f090256;
    public static final int month_navigation_previous = 0x7f090257;
    public static final int month_title = 0x7f090258;
    public static final int more_service_title = 0x7f090259;
    public static final int motion_base = 0x7f09025a;
    public static final int msg_content = 0x7f09025b;
    /**
     * The twenty-two mtrl_ names take 0x25c through 0x271 (entries 604 to 625). They are kept
     * together by their shared prefix; their suffixes sort as calendar, card, child, internal,
     * motion, picker, view.
     */
    public static final int mtrl_calendar_day_selector_frame = 0x7f09025c;
    public static final int mtrl_calendar_days_of_week = 0x7f09025d;
    public static final int mtrl_calendar_frame = 0x7f09025e;
    public static final int mtrl_calendar_main_pane = 0x7f09025f;
    public static final int mtrl_calendar_months = 0x7f090260;
    public static final int mtrl_calendar_selection_frame = 0x7f090261;
    public static final int mtrl_calendar_text_input_frame = 0x7f090262;
    public static final int mtrl_calendar_year_selector_frame = 0x7f090263;
    public static final int mtrl_card_checked_layer_id = 0x7f090264;
    public static final int mtrl_child_content_container = 0x7f090265;
    public static final int mtrl_internal_children_alpha_tag = 0x7f090266;
    public static final int mtrl_motion_snapshot_view = 0x7f090267;
    public static final int mtrl_picker_fullscreen = 0x7f090268;
    public static final int mtrl_picker_header = 0x7f090269;
    public static final int mtrl_picker_header_selection_text = 0x7f09026a;
    public static final int mtrl_picker_header_title_and_selection = 0x7f09026b;
    public static final int mtrl_picker_header_toggle = 0x7f09026c;
    public static final int mtrl_picker_text_input_date = 0x7f09026d;
    public static final int mtrl_picker_text_input_range_end = 0x7f09026e;
    public static final int mtrl_picker_text_input_range_start = 0x7f09026f;
    public static final int mtrl_picker_title_text = 0x7f090270;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090271;
    public static final int multiply = 0x7f090272;
    public static final int name = 0x7f090273;
    /**
     * The eight navigation_bar_item_ names take 0x274 through 0x27b (entries 628 to 635). Ordering
     * inside the group is by the next word: active, content, icon, inner, labels, large, small.
     */
    public static final int navigation_bar_item_active_indicator_view = 0x7f090274;
    public static final int navigation_bar_item_content_container = 0x7f090275;
    public static final int navigation_bar_item_icon_container = 0x7f090276;
    public static final int navigation_bar_item_icon_view = 0x7f090277;
    public static final int navigation_bar_item_inner_content_container = 0x7f090278;
    public static final int navigation_bar_item_labels_group = 0x7f090279;
    public static final int navigation_bar_item_large_label_view = 0x7f09027a;
    public static final int navigation_bar_item_small_label_view = 0x7f09027b;
    public static final int navigation_header_container = 0x7f09027c;
    public static final int navigation_menu_subheader_label = 0x7f09027d;
    public static final int never = 0x7f09027e;
    public static final int neverCompleteToEnd = 0x7f09027f;
    public static final int neverCompleteToStart = 0x7f090280;
    public static final int new_category_CANCEL_btn = 0x7f090281;
    public static final int new_category_OK_btn = 0x7f090282;
    public static final int new_category_edit = 0x7f090283;
    public static final int new_category_label = 0x7f090284;
    public static final int newpasswordinput_CANCEL_btn = 0x7f090285;
    public static final int newpasswordinput_OK_btn = 0x7f090286;
    public static final int newpasswordinput_finger_checkbox = 0x7f090287;
    /**
     * newpasswordinput_passwdET1 and ET2 take 0x288 and 0x289 in digit order. They come after
     * newpasswordinput_finger_checkbox because 'f' sorts below 'p'.
     */
    public static final int newpasswordinput_passwdET1 = 0x7f090288;
    public static final int newpasswordinput_passwdET2 = 0x7f090289;
    public static final int noScroll = 0x7f09028a;
    public static final int noState = 0x7f09028b;
    public static final int none = 0x7f09028c;
    public static final int normal = 0x7f09028d;
    public static final int north = 0x7f09028e;
    public static final int note_msg = 0x7f09028f;
    public static final int notification_background = 0x7f090290;
    public static final int notification_bar_image = 0x7f090291;
    public static final int notification_large_icon1 = 0x7f090292;
    public static final int notification_large_icon2 = 0x7f090293;
    public static final int notification_main_column = 0x7f090294;
    public static final int notification_main_column_container = 0x7f090295;
    public static final int notification_text = 0x7f090296;
    public static final int notification_title = 0x7f090297;
    public static final int numIndicator = 0x7f090298;
    public static final int numIndicatorInside = 0x7f090299;
    public static final int numpicker_btn_decre = 0x7f09029a;
    public static final int numpicker_btn_incre = 0x7f09029b;
    public static final int numpicker_editText_value = 0x7f09029c;
    public static final int off = 0x7f09029d;
    public static final int ok_btn = 0x7f09029e;
    /**
     * The oldpasswordinput_ names follow the same pattern as their new counterparts: CANCEL, OK
     * and then the lowercase suffix, since 'C' < 'O' < 'p'.
     */
    public static final int oldpasswordinput_CANCEL_btn = 0x7f09029f;
    public static final int oldpasswordinput_OK_btn = 0x7f0902a0;
    public static final int oldpasswordinput_passwdET = 0x7f0902a1;
    /**
     * on at 0x2a2 (entry 674) comes before onDown, onInterceptTouchReturnSwipe, onLongPress and
     * onMove, with 'D' < 'I' < 'L' < 'M'. one_purchase_ starts after them at 0x2a7 because 'e' is
     * greater than every capital.
     */
    public static final int on = 0x7f0902a2;
    public static final int onDown = 0x7f0902a3;
    public static final int onInterceptTouchReturnSwipe = 0x7f0902a4;
    public static final int onLongPress = 0x7f0902a5;
    public static final int onMove = 0x7f0902a6;
    public static final int one_purchase_content = 0x7f0902a7;
    public static final int one_purchase_message = 0x7f0902a8;
    public static final int one_purchase_price = 0x7f0902a9;
    public static final int one_purchase_title = 0x7f0902aa;
    public static final int one_purchase_total_amount = 0x7f0902ab;
    public static final int one_purchase_total_layout = 0x7f0902ac;
    /**
     * The seventeen open_search_ names take 0x2ad through 0x2bd (entries 685 to 701). The _bar_
     * names come before the _view_ names since 'b' < 'v'.
     */
    public static final int open_search_bar_placeholder_text_view = 0x7f0902ad;
    public static final int open_search_bar_text_view = 0x7f0902ae;
    public static final int open_search_bar_text_view_container = 0x7f0902af;
    public static final int open_search_view_background = 0x7f0902b0;
    public static final int open_search_view_clear_button = 0x7f0902b1;
    public static final int open_search_view_content_container = 0x7f0902b2;
    public static final int open_search_view_divider = 0x7f0902b3;
    public static final int open_search_view_dummy_toolbar = 0x7f0902b4;
    public static final int open_search_view_edit_text = 0x7f0902b5;
    public static final int open_search_view_header_container = 0x7f0902b6;
    public static final int open_search_view_root = 0x7f0902b7;
    public static final int open_search_view_scrim = 0x7f0902b8;
    public static final int open_search_view_search_prefix = 0x7f0902b9;
    public static final int open_search_view_status_bar_spacer = 0x7f0902ba;
    public static final int open_search_view_text_container = 0x7f0902bb;
    public static final int open_search_view_toolbar = 0x7f0902bc;
    public static final int open_search_view_toolbar_container = 0x7f0902bd;
    /**
     * options1, options2 and options3 take 0x2be through 0x2c0, and optionspicker follows at 0x2c1
     * because digits sort below 'p'.
     */
    public static final int options1 = 0x7f0902be;
    public static final int options2 = 0x7f0902bf;
    public static final int options3 = 0x7f0902c0;
    public static final int optionspicker = 0x7f0902c1;
    public static final int org_imge = 0x7f0902c2;
    public static final int outline = 0x7f0902c3;
    public static final int outmost_container = 0x7f0902c4;
    public static final int outward = 0x7f0902c5;
    public static final int overshoot = 0x7f0902c6;
    /**
     * overview_GridView takes the first overview_ value, 0x2c7, because its capital 'G' sorts
     * below the lowercase suffixes that follow, up to overview_userlogin_textview at 0x2d0.
     */
    public static final int overview_GridView = 0x7f0902c7;
    public static final int overview_adview = 0x7f0902c8;
    public static final int overview_layout0 = 0x7f0902c9;
    public static final int overview_login_layout = 0x7f0902ca;
    public static final int overview_title_close_btn = 0x7f0902cb;
    public static final int overview_title_layout = 0x7f0902cc;
    public static final int overview_title_menu_btn = 0x7f0902cd;
    public static final int overview_title_textview = 0x7f0902ce;
    public static final int overview_userlogin_imageview = 0x7f0902cf;
    public static final int overview_userlogin_textview = 0x7f0902d0;
    public static final int packed = 0x7f0902d1;
    public static final int parallax = 0x7f0902d2;
    public static final int parent = 0x7f0902d3;
    public static final int parentPanel = 0x7f0902d4;
    public static final int parentRelative = 0x7f0902d5;
    public static final int parent_matrix = 0x7f0902d6;
    public static final int passwd_EditText01 = 0x7f0902d7;
    public static final int passwd_input_btn_OK = 0x7f0902d8;
    public static final int password_toggle = 0x7f0902d9;
    public static final int path = 0x7f0902da;
    public static final int pathRelative = 0x7f0902db;
    public static final int paysel_child_image = 0x7f0902dc;
    public static final int paysel_child_radiobtn = 0x7f0902dd;
    public static final int paysel_child_textview = 0x7f0902de;
    public static final int paysel_group_left = 0x7f0902df;
    public static final int paysel_group_right = 0x7f0902e0;
    public static final int pci_description = 0x7f0902e1;
    public static final int pci_img = 0x7f0902e2;
    public static final int pci_need_points = 0x7f0902e3;
    public static final int pci_title = 0x7f0902e4;
    /**
     * peekHeight falls between pci_title and peh_ListView. Against "pci" it wins on 'e' > 'c' at
     * the second letter, and against "peh" it loses on 'e' < 'h' at the third.
     */
    public static final int peekHeight = 0x7f0902e5;
    /**
     * peh_ListView and peh_noDataPrompt at 0x2e6 and 0x2e7 come before pehi_action_btn at 0x2e8
     * because '_' sorts below 'i'. The pehi_ names come before pel_ at 0x2ed because 'h' sorts
     * below 'l'.
     */
    public static final int peh_ListView = 0x7f0902e6;
    public static final int peh_noDataPrompt = 0x7f0902e7;
    public static final int pehi_action_btn = 0x7f0902e8;
    public static final int pehi_happen_date = 0x7f0902e9;
    public static final int pehi_text1 = 0x7f0902ea;
    public static final int pehi_text2 = 0x7f0902eb;
    public static final int pehi_title = 0x7f0902ec;
    public static final int pel_commodity_ListView = 0x7f0902ed;
    public static final int pel_exchange_history = 0x7f0902ee;
    public static final int pel_header_layout = 0x7f0902ef;
    public static final int pel_mypoints = 0x7f0902f0;
    public static final int percent = 0x7f0902f1;
    public static final int period_paytype_layout = 0x7f0902f2;
    /**
     * The nine photob_ names take 0x2f3 through 0x2fb (entries 755 to 763) in suffix order, from
     * back_btn to view_pager.
     */
    public static final int photob_back_btn = 0x7f0902f3;
    public static final int photob_bottom_right_layout = 0x7f0902f4;
    public static final int photob_del_btn = 0x7f0902f5;
    public static final int photob_download = 0x7f0902f6;
    public static final int photob_footer = 0x7f0902f7;
    public static final int photob_org_imge = 0x7f0902f8;
    public static final int photob_page_num = 0x7f0902f9;
    public static final int photob_title = 0x7f0902fa;
    public static final int photob_view_pager = 0x7f0902fb;
    /**
     * pie_chart, pie_expinc_switch and pie_prompt_textView take 0x2fc through 0x2fe.
     * piechart_layout_total follows at 0x2ff because '_' is lower than 'c' at the fourth
     * character.
     */
    public static final int pie_chart = 0x7f0902fc;
    public static final int pie_expinc_switch = 0x7f0902fd;
    public static final int pie_prompt_textView = 0x7f0902fe;
    public static final int piechart_layout_total = 0x7f0902ff;
    public static final int piechart_percent_switch = 0x7f090300;
    public static final int piechart_textcol_layout = 0x7f090301;
    public static final int piechart_textview_total = 0x7f090302;
    public static final int pin = 0x7f090303;
    public static final int point_action_title = 0x7f090304;
    public static final int point_draw_layout = 0x7f090305;
    public static final int point_exchange_his_title = 0x7f090306;
    public static final int point_expend_layout = 0x7f090307;
    public static final int point_switch_RadioGroup = 0x7f090308;
    public static final int position = 0x7f090309;
    public static final int postLayout = 0x7f09030a;
    public static final int pressed = 0x7f09030b;
    public static final int privacy = 0x7f09030c;
    /**
     * The nine privilege_purchase_ names take 0x30d through 0x315 (entries 781 to 789). The
     * privileges_ names start at 0x316 (entry 790) because at the tenth character '_' sorts below
     * 's'.
     */
    public static final int privilege_purchase_GridView = 0x7f09030d;
    public static final int privilege_purchase_coupons = 0x7f09030e;
    public static final int privilege_purchase_item = 0x7f09030f;
    public static final int privilege_purchase_item_amount = 0x7f090310;
    public static final int privilege_purchase_item_discount_amount = 0x7f090311;
    public static final int privilege_purchase_selnote = 0x7f090312;
    public static final int privilege_purchase_title = 0x7f090313;
    public static final int privilege_purchase_total_amount = 0x7f090314;
    public static final int privilege_purchase_total_layout = 0x7f090315;
    public static final int privileges_ListView = 0x7f090316;
    public static final int privileges_list_detail = 0x7f090317;
    public static final int privileges_list_leftlayout = 0x7f090318;
    public static final int privileges_list_name = 0x7f090319;
    public static final int privileges_list_period = 0x7f09031a;
    public static final int privileges_list_title = 0x7f09031b;
    public static final int progress_bar_parent = 0x7f09031c;
    public static final int progress_circular = 0x7f09031d;
    public static final int progress_horizontal = 0x7f09031e;
    public static final int prompt_drawPoint = 0x7f09031f;
    public static final int prompt_msg = 0x7f090320;
    public static final int radio = 0x7f090321;
    public static final int ratio = 0x7f090322;
    public static final int rectangles = 0x7f090323;
    public static final int refuse_btn = 0x7f090324;
    public static final int release_note = 0x7f090325;
    public static final int renew_btn = 0x7f090326;
    /**
     * The eight report_ names take 0x327 through 0x32e (entries 807 to 814), with
     * report_below_layout first since 'b' is its lowest leading letter.
     */
    public static final int report_below_layout = 0x7f090327;
    public static final int report_datesellayout = 0x7f090328;
    public static final int report_drawn = 0x7f090329;
    public static final int report_dur_title_textview = 0x7f09032a;
    public static final int report_selectbar = 0x7f09032b;
    public static final int report_switchgraph_hscroll = 0x7f09032c;
    public static final int report_switchgraph_title = 0x7f09032d;
    public static final int report_title = 0x7f09032e;
    public static final int retreat = 0x7f09032f;
    public static final int reverseSawtooth = 0x7f090330;
    public static final int right = 0x7f090331;
    public static final int rightToLeft = 0x7f090332;
    public static final int right_icon = 0x7f090333;
    public static final int right_side = 0x7f090334;
    public static final int root = 0x7f090335;
    public static final int rounded = 0x7f090336;
    public static final int row_index_key = 0x7f090337;
    public static final int rv_topbar = 0x7f090338;
    public static final int save_non_transition_alpha = 0x7f090339;
    public static final int save_overlay_view = 0x7f09033a;
    public static final int sawtooth = 0x7f09033b;
    public static final int scale = 0x7f09033c;
    public static final int screen = 0x7f09033d;
    /**
     * scroll at 0x33e (entry 830) is followed by scrollIndicatorDown, scrollIndicatorUp,
     * scrollView and scrollView1, and then scrollable at 0x343. The capitals 'I' and 'V' both sort
     * below 'a'.
     */
    public static final int scroll = 0x7f09033e;
    public static final int scrollIndicatorDown = 0x7f09033f;
    public static final int scrollIndicatorUp = 0x7f090340;
    public static final int scrollView = 0x7f090341;
    public static final int scrollView1 = 0x7f090342;
    public static final int scrollable = 0x7f090343;
    /**
     * search_CANCEL_btn and search_OK_btn at 0x344 and 0x345 come before all lowercase search_
     * suffixes, from search_badge onward.
     */
    public static final int search_CANCEL_btn = 0x7f090344;
    public static final int search_OK_btn = 0x7f090345;
    public static final int search_badge = 0x7f090346;
    public static final int search_bar = 0x7f090347;
    public static final int search_button = 0x7f090348;
    public static final int search_close_btn = 0x7f090349;
    public static final int search_edit_frame = 0x7f09034a;
    public static final int search_go_btn = 0x7f09034b;
    public static final int search_key_edit = 0x7f09034c;
    public static final int search_mag_icon = 0x7f09034d;
    public static final int search_plate = 0x7f09034e;
    public static final int search_src_text = 0x7f09034f;
    public static final int search_voice_btn = 0x7f090350;
    public static final int second = 0x7f090351;
    public static final int second_dialog_button = 0x7f090352;
    public static final int second_level_list = 0x7f090353;
    public static final int select_dialog_listview = 0x7f090354;
    public static final int selected = 0x7f090355;
    public static final int selection_type = 0x7f090356;
    public static final int service_period_note = 0x7f090357;
    /**
     * The set_reminder_ names group by word first and digit second. The alarm, icon, prompt and
     * switch names for the same number therefore sit three apart: the 1 names are at 0x358, 0x35b,
     * 0x35e and 0x361, and set_reminder_title ends the run at 0x364 (entry 868).
     */
    public static final int set_reminder_alarm1 = 0x7f090358;
    public static final int set_reminder_alarm2 = 0x7f090359;
    public static final int set_reminder_alarm3 = 0x7f09035a;
    public static final int set_reminder_icon1 = 0x7f09035b;
    public static final int set_reminder_icon2 = 0x7f09035c;
    public static final int set_reminder_icon3 = 0x7f09035d;
    public static final int set_reminder_prompt1 = 0x7f09035e;
    public static final int set_reminder_prompt2 = 0x7f09035f;
    public static final int set_reminder_prompt3 = 0x7f090360;
    public static final int set_reminder_switch1 = 0x7f090361;
    public static final int set_reminder_switch2 = 0x7f090362;
    public static final int set_reminder_switch3 = 0x7f090363;
    public static final int set_reminder_title = 0x7f090364;
    public static final int sharedValueSet = 0x7f090365;
    public static final int sharedValueUnset = 0x7f090366;
    public static final int shortcut = 0x7f090367;
    public static final int showCustom = 0x7f090368;
    public static final int showHome = 0x7f090369;
    public static final int showTitle = 0x7f09036a;
    public static final int showlocalhtml_webview = 0x7f09036b;
    public static final int sin = 0x7f09036c;
    public static final int size = 0x7f09036d;
    public static final int skipCollapsed = 0x7f09036e;
    public static final int skipped = 0x7f09036f;
    public static final int slide = 0x7f090370;
    public static final int slidingLayer1 = 0x7f090371;
    public static final int snackbar_action = 0x7f090372;
    public static final int snackbar_text = 0x7f090373;
    public static final int snap = 0x7f090374;
    public static final int snapMargins = 0x7f090375;
    public static final int socialize_image_view = 0x7f090376;
    public static final int socialize_text_view = 0x7f090377;
    public static final int south = 0x7f090378;
    public static final int spacer = 0x7f090379;
    public static final int special_effects_controller_view_tag = 0x7f09037a;
    public static final int spinner_item_checked_image = 0x7f09037b;
    public static final int spinner_item_label = 0x7f09037c;
    public static final int spline = 0x7f09037d;
    public static final int split_action_bar = 0x7f09037e;
    public static final int spread = 0x7f09037f;
    public static final int spread_inside = 0x7f090380;
    public static final int spring = 0x7f090381;
    public static final int square = 0x7f090382;
    public static final int src_atop = 0x7f090383;
    public static final int src_in = 0x7f090384;
    public static final int src_over = 0x7f090385;
    public static final int standard = 0x7f090386;
    public static final int start = 0x7f090387;
    public static final int startHorizontal = 0x7f090388;
    public static final int startToEnd = 0x7f090389;
    public static final int startVertical = 0x7f09038a;
    public static final int start_center = 0x7f09038b;
    public static final int staticLayout = 0x7f09038c;
    public static final int staticPostLayout = 0x7f09038d;
    public static final int status_bar_latest_event_content = 0x7f09038e;
    public static final int stop = 0x7f09038f;
    public static final int stretch = 0x7f090390;
    public static final int submenuarrow = 0x7f090391;
    public static final int submit_area = 0x7f090392;
    public static final int supportScrollUp = 0x7f090393;
    public static final int switch_RadioGroup = 0x7f090394;
    public static final int switch_expense_RadioButton = 0x7f090395;
    public static final int switch_income_RadioButton = 0x7f090396;
    public static final int sync_select_note = 0x7f090397;
    public static final int tabMode = 0x7f090398;
    /**
     * tableRow1 through tableRow6 take six values in a row, 0x399 through 0x39e (entries 921 to
     * 926), in plain digit order.
     */
    public static final int tableRow1 = 0x7f090399;
    public static final int tableRow2 = 0x7f09039a;
    public static final int tableRow3 = 0x7f09039b;
    public static final int tableRow4 = 0x7f09039c;
    public static final int tableRow5 = 0x7f09039d;
    public static final int tableRow6 = 0x7f09039e;
    /**
     * tagImageLoadStatus and tagImageURI at 0x39f and 0x3a0 come before every tag_ name, because
     * 'I' sorts below '_'. Between the two of them, 'L' sorts below 'U'.
     */
    public static final int tagImageLoadStatus = 0x7f09039f;
    public static final int tagImageURI = 0x7f0903a0;
    public static final int tag_accessibility_actions = 0x7f0903a1;
    public static final int tag_accessibility_clickable_spans = 0x7f0903a2;
    public static final int tag_accessibility_heading = 0x7f0903a3;
    public static final int tag_accessibility_pane_title = 0x7f0903a4;
    public static final int tag_on_apply_window_listener = 0x7f0903a5;
    public static final int tag_on_receive_content_listener = 0x7f0903a6;
    public static final int tag_on_receive_content_mime_types = 0x7f0903a7;
    public static final int tag_screen_reader_focusable = 0x7f0903a8;
    public static final int tag_state_description = 0x7f0903a9;
    public static final int tag_transition_group = 0x7f0903aa;
    public static final int tag_unhandled_key_event_manager = 0x7f0903ab;
    public static final int tag_unhandled_key_listeners = 0x7f0903ac;
    public static final int tag_window_insets_animation_callback = 0x7f0903ad;
    /**
     * text at 0x3ae (entry 942) starts a run ordered by the fifth character: '2' < 'E' < 'S' < 'T'
     * < 'V' < '_' < 'i' < 'v'. That runs from text2 through textViewAns and text_input_ to
     * textinput_, then textv_, and finally textview_content at 0x3c1 (entry 961).
     */
    public static final int text = 0x7f0903ae;
    public static final int text2 = 0x7f0903af;
    public static final int textEnd = 0x7f0903b0;
    public static final int textSpacerNoButtons = 0x7f0903b1;
    public static final int textSpacerNoTitle = 0x7f0903b2;
    public static final int textStart = 0x7f0903b3;
    public static final int textTop = 0x7f0903b4;
    public static final int textViewAns = 0x7f0903b5;
    public static final int text_input_end_icon = 0x7f0903b6;
    public static final int text_input_error_icon = 0x7f0903b7;
    public static final int text_input_start_icon = 0x7f0903b8;
    public static final int textinput_counter = 0x7f0903b9;
    public static final int textinput_error = 0x7f0903ba;
    public static final int textinput_helper_text = 0x7f0903bb;
    public static final int textinput_placeholder = 0x7f0903bc;
    public static final int textinput_prefix_text = 0x7f0903bd;
    public static final int textinput_suffix_text = 0x7f0903be;
    public static final int textv_left = 0x7f0903bf;
    public static final int textv_right = 0x7f0903c0;
    public static final int textview_content = 0x7f0903c1;
    public static final int textview_file_size = 0x7f0903c2;
    public static final int textview_new_version_name = 0x7f0903c3;
    public static final int textview_repeat = 0x7f0903c4;
    public static final int textview_repeat_label = 0x7f0903c5;
    public static final int textview_time = 0x7f0903c6;
    public static final int textview_time_label = 0x7f0903c7;
    public static final int time = 0x7f0903c8;
    public static final int timepicker = 0x7f0903c9;
    /**
     * title at 0x3ca precedes titleDividerNoCustom and titleView, and then title_layout,
     * title_line and title_template. The bare word is a prefix of all of them, and the capitals
     * 'D' and 'V' sort below '_'.
     */
    public static final int title = 0x7f0903ca;
    public static final int titleDividerNoCustom = 0x7f0903cb;
    public static final int titleView = 0x7f0903cc;
    public static final int title_layout = 0x7f0903cd;
    public static final int title_line = 0x7f0903ce;
    public static final int title_template = 0x7f0903cf;
    public static final int toggle = 0x7f0903d0;
    public static final int toolbar = 0x7f0903d1;
    public static final int top = 0x7f0903d2;
    public static final int topPanel = 0x7f0903d3;
    public static final int top_center = 0x7f0903d4;
    public static final int touch_outside = 0x7f0903d5;
    public static final int transitionToEnd = 0x7f0903d6;
    public static final int transitionToStart = 0x7f0903d7;
    public static final int transition_clip = 0x7f0903d8;
    public static final int transition_current_scene = 0x7f0903d9;
    public static final int transition_image_transform = 0x7f0903da;
    public static final int transition_layout_save = 0x7f0903db;
    public static final int transition_pause_alpha = 0x7f0903dc;
    public static final int transition_position = 0x7f0903dd;
    public static final int transition_scene_layoutid_cache = 0x7f0903de;
    public static final int transition_transform = 0x7f0903df;
    public static final int triangle = 0x7f0903e0;
    public static final int tvTitle = 0x7f0903e1;
    public static final int tv_vip_agreement = 0x7f0903e2;
    public static final int type_switch = 0x7f0903e3;
    public static final int um_interstitial_bottom = 0x7f0903e4;
    public static final int um_interstitial_btn_detail = 0x7f0903e5;
    public static final int um_interstitial_content = 0x7f0903e6;
    public static final int um_interstitial_frame = 0x7f0903e7;
    public static final int um_interstitial_iv_close = 0x7f0903e8;
    public static final int um_interstitial_iv_logo = 0x7f0903e9;
    public static final int um_interstitial_mark = 0x7f0903ea;
    public static final int um_interstitial_tv_content = 0x7f0903eb;
    public static final int um_interstitial_tv_title = 0x7f0903ec;
    public static final int umeng_back = 0x7f0903ed;
    public static final int umeng_common_icon_view = 0x7f0903ee;
    public static final int umeng_common_notification = 0x7f0903ef;
    public static final int umeng_common_notification_controller = 0x7f0903f0;
    public static final int umeng_common_progress_bar = 0x7f0903f1;
    public static final int umeng_common_progress_text = 0x7f0903f2;
    public static final int umeng_common_rich_notification_cancel = 0x7f0903f3;
    public static final int umeng_common_rich_notification_continue = 0x7f0903f4;
    public static final int umeng_common_title = 0x7f0903f5;
    public static final int umeng_del = 0x7f0903f6;
    public static final int umeng_fi_close = 0x7f0903f7;
    public static final int umeng_fi_img = 0x7f0903f8;
    public static final int umeng_fi_mark = 0x7f0903f9;
    public static final int umeng_image_edge = 0x7f0903fa;
    public static final int umeng_share_btn = 0x7f0903fb;
    public static final int umeng_share_icon = 0x7f0903fc;
    public static final int umeng_socialize_follow = 0x7f0903fd;
    public static final int umeng_socialize_follow_check = 0x7f0903fe;
    public static final int umeng_socialize_share_bottom_area = 0x7f0903ff;
    public static final int umeng_socialize_share_edittext = 0x7f090400;
    public static final int umeng_socialize_share_titlebar = 0x7f090401;
    public static final int umeng_socialize_share_word_num = 0x7f090402;
    public static final int umeng_socialize_titlebar = 0x7f090403;
    public static final int umeng_title = 0x7f090404;
    public static final int umeng_update_content = 0x7f090405;
    public static final int umeng_update_frame = 0x7f090406;
    public static final int umeng_update_id_cancel = 0x7f090407;
    public static final int umeng_update_id_check = 0x7f090408;
    public static final int umeng_update_id_close = 0x7f090409;
    public static final int umeng_update_id_ignore = 0x7f09040a;
    public static final int umeng_update_id_ok = 0x7f09040b;
    public static final int umeng_update_wifi_indicator = 0x7f09040c;
    public static final int umeng_web_title = 0x7f09040d;
    /**
     * unchecked, uniform and unlabeled take 0x40e through 0x410. At the third character 'c' < 'i'
     * < 'l'.
     */
    public static final int unchecked = 0x7f09040e;
    public static final int uniform = 0x7f09040f;
    public static final int unlabeled = 0x7f090410;
    public static final int up = 0x7f090411;
    public static final int upload_progressbar = 0x7f090412;
    public static final int upush_notification1 = 0x7f090413;
    public static final int upush_notification2 = 0x7f090414;
    public static final int upush_notification_app_name = 0x7f090415;
    public static final int upush_notification_banner = 0x7f090416;
    public static final int upush_notification_content = 0x7f090417;
    public static final int upush_notification_content_layout = 0x7f090418;
    public static final int upush_notification_date = 0x7f090419;
    public static final int upush_notification_large_iv = 0x7f09041a;
    public static final int upush_notification_shade_iv = 0x7f09041b;
    public static final int upush_notification_small_icon = 0x7f09041c;
    public static final int upush_notification_title = 0x7f09041d;
    public static final int upush_notification_top_layout = 0x7f09041e;
    public static final int useLogo = 0x7f09041f;
    public static final int user_agreement = 0x7f090420;
    /**
     * The seventeen usercenter_ names take 0x421 through 0x431 (entries 1057 to 1073). They group
     * by the next word: btn, child, group, icon, title, since 'b' < 'c' < 'g' < 'i' < 't'.
     */
    public static final int usercenter_btn_logout = 0x7f090421;
    public static final int usercenter_child_changenickname_textview = 0x7f090422;
    public static final int usercenter_child_changepwd_edittext = 0x7f090423;
    public static final int usercenter_child_changepwd_okbtn = 0x7f090424;
    public static final int usercenter_child_changepwd_textview = 0x7f090425;
    public static final int usercenter_child_edittext = 0x7f090426;
    public static final int usercenter_child_okbtn = 0x7f090427;
    public static final int usercenter_child_pay_btn = 0x7f090428;
    public static final int usercenter_child_privilege_leftlayout = 0x7f090429;
    public static final int usercenter_child_privilege_name = 0x7f09042a;
    public static final int usercenter_child_privilege_status_desp = 0x7f09042b;
    public static final int usercenter_group_icon1 = 0x7f09042c;
    public static final int usercenter_group_icon2 = 0x7f09042d;
    public static final int usercenter_group_left = 0x7f09042e;
    public static final int usercenter_group_right = 0x7f09042f;
    public static final int usercenter_icon_mail = 0x7f090430;
    public static final int usercenter_title = 0x7f090431;
    /**
     * The sixteen userlogin_ names take 0x432 through 0x441 (entries 1074 to 1089). The _btn_
     * names come first because 'b' is the lowest leading letter among the suffixes.
     */
    public static final int userlogin_btn_forgetPasswd = 0x7f090432;
    public static final int userlogin_btn_login = 0x7f090433;
    public static final int userlogin_btn_qq = 0x7f090434;
    public static final int userlogin_btn_reg = 0x7f090435;
    public static final int userlogin_btn_weibo = 0x7f090436;
    public static final int userlogin_btn_weixin = 0x7f090437;
    public static final int userlogin_checkbox_agree = 0x7f090438;
    public static final int userlogin_clear_mail = 0x7f090439;
    public static final int userlogin_clear_passwd = 0x7f09043a;
    public static final int userlogin_edittext_mail = 0x7f09043b;
    public static final int userlogin_edittext_passwd = 0x7f09043c;
    public static final int userlogin_mail_layout = 0x7f09043d;
    public static final int userlogin_note = 0x7f09043e;
    public static final int userlogin_otherlogin_textview = 0x7f09043f;
    public static final int userlogin_passwd_layout = 0x7f090440;
    public static final int userlogin_title = 0x7f090441;
    /**
     * The three userreg_ names at 0x442 through 0x444 precede the userregister_ names, which start
     * at 0x445, because at the eighth character '_' sorts below 'i'.
     */
    public static final int userreg_checkbox_agree = 0x7f090442;
    public static final int userreg_privacy = 0x7f090443;
    public static final int userreg_user_agreement = 0x7f090444;
    public static final int userregister_btn_finish = 0x7f090445;
    public static final int userregister_btn_invitecode = 0x7f090446;
    public static final int userregister_clear_mail = 0x7f090447;
    public static final int userregister_clear_passwd = 0x7f090448;
    public static final int userregister_edittext_mail = 0x7f090449;
    public static final int userregister_edittext_passwd = 0x7f09044a;
    public static final int userregister_invitecode_edittext = 0x7f09044b;
    public static final int userregister_layout0 = 0x7f09044c;
    public static final int userregister_mail_layout = 0x7f09044d;
    public static final int userregister_passwd_layout = 0x7f09044e;
    public static final int userregister_passwd_onoff = 0x7f09044f;
    public static final int userregister_title = 0x7f090450;
    public static final int version = 0x7f090451;
    public static final int version_name = 0x7f090452;
    public static final int vertical = 0x7f090453;
    public static final int vertical_only = 0x7f090454;
    public static final int view_offset_helper = 0x7f090455;
    public static final int view_transition = 0x7f090456;
    /**
     * The four view_tree_ names take 0x457 through 0x45a in order of their next word: lifecycle,
     * on, saved, view.
     */
    public static final int view_tree_lifecycle_owner = 0x7f090457;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090458;
    public static final int view_tree_saved_state_registry_owner = 0x7f090459;
    public static final int view_tree_view_model_store_owner = 0x7f09045a;
    public static final int vip_agreement_layout = 0x7f09045b;
    public static final int visible = 0x7f09045c;
    public static final int visible_removing_fragment_view_tag = 0x7f09045d;
    public static final int webView = 0x7f09045e;
    public static final int week = 0x7f09045f;
    public static final int west = 0x7f090460;
    public static final int withText = 0x7f090461;
    public static final int with_icon = 0x7f090462;
    public static final int withinBounds = 0x7f090463;
    public static final int wrap = 0x7f090464;
    public static final int wrap_content = 0x7f090465;
    public static final int wrap_content_constrained = 0x7f090466;
    /**
     * write_Layout_level0 and write_TableLayout01 at 0x467 and 0x468 (entries 1127 and 1128) come
     * before write_adview because capitals sort below lowercase. write_layout_level1 sits at 0x475
     * (entry 1141), far from write_Layout_level0, because case alone separates them.
     */
    public static final int write_Layout_level0 = 0x7f090467;
    public static final int write_TableLayout01 = 0x7f090468;
    public static final int write_adview = 0x7f090469;
    public static final int write_amountEditText = 0x7f09046a;
    public static final int write_amountLabelView = 0x7f09046b;
    public static final int write_buttonbar_layout = 0x7f09046c;
    public static final int write_calculator_btn = 0x7f09046d;
    public static final int write_cancel_btn = 0x7f09046e;
    public static final int write_catLabelView = 0x7f09046f;
    public static final int write_category_Spinner = 0x7f090470;
    public static final int write_dateEditText = 0x7f090471;
    public static final int write_dateLabelView = 0x7f090472;
    public static final int write_date_Btn = 0x7f090473;
    public static final int write_expinc_select = 0x7f090474;
    public static final int write_layout_level1 = 0x7f090475;
    public static final int write_mag_cat_Btn = 0x7f090476;
    public static final int write_noteEditText = 0x7f090477;
    public static final int write_noteLabelView = 0x7f090478;
    public static final int write_ok_btn = 0x7f090479;
    public static final int write_photoLayout = 0x7f09047a;
    public static final int write_photoTableRow = 0x7f09047b;
    public static final int write_title = 0x7f09047c;
    /**
     * x_left and x_right take 0x47d and 0x47e, after every write_ name, because 'x' is greater
     * than 'w'.
     */
    public static final int x_left = 0x7f09047d;
    public static final int x_right = 0x7f09047e;
    /**
     * year holds the highest value, 0x7f09047f, which is entry 1151, so the table has 1152
     * entries. The low 16 bits use only 0x0000 through 0x047f of the 0xffff they could hold. Since
     * every value is distinct and a compile-time constant, any two of them can appear as case
     * labels in the same switch statement.
     */
    public static final int year = 0x7f09047f;
}
