/*
 * Gives each string resource a fixed int name: one final class holding 741 public static final int
 * constants, with no methods, no mutable state and no call order to respect. The values run
 * without gaps from 0x7f0f0000 to 0x7f0f02e4, one apart, in ascending byte order of the constant
 * names. Uppercase-led names therefore come before lowercase ones, and a constant's low 16 bits
 * equal its zero-based position in the list. Callers read the fields directly. Each field is a
 * compile-time constant, so javac copies its value into every class that references it, and a
 * changed value only reaches code that is recompiled with this class.
 */
package com.cysavel.zsp.DailyAccounting;

/**
 * Only static fields are declared, so callers write the class name plus the field name and never
 * need an instance. Because every field is a constant expression of type int, any of them can
 * serve as a case label in a switch statement, and each pair can be compared with ==. No two
 * fields share a value, so a switch over them never has duplicate labels.
 */
public final class R$string {
  /**
   * Position 0 in the list. The value is 0x7f0f * 65536 = 32527 * 65536 = 2131689472 in decimal.
   * Every other constant adds its position to this base. The base's top bit is clear, so it is
   * positive.
   */
  public static final int UMAppUpdate=0x7f0f0000;
  public static final int UMBreak_Network=0x7f0f0001;
  public static final int UMDialog_InstallAPK=0x7f0f0002;
  public static final int UMGprsCondition=0x7f0f0003;
  public static final int UMIgnore=0x7f0f0004;
  public static final int UMNewVersion=0x7f0f0005;
  public static final int UMNotNow=0x7f0f0006;
  public static final int UMTargetSize=0x7f0f0007;
  public static final int UMToast_IsUpdating=0x7f0f0008;
  public static final int UMUpdateCheck=0x7f0f0009;
  public static final int UMUpdateContent=0x7f0f000a;
  public static final int UMUpdateNow=0x7f0f000b;
  public static final int UMUpdateSize=0x7f0f000c;
  /**
   * Position 13 (0x0d), the last of the fourteen names that start with uppercase U. They all come
   * before the lowercase names because 'U' (0x55) sorts below 'a' (0x61).
   */
  public static final int UMUpdateTitle=0x7f0f000d;
  /**
   * Starts the run of names prefixed abc_, at position 14 (0x0e). The run holds 27 names and ends
   * at abc_toolbar_collapse_description with 0x28 = 40, since 14 + 26 = 40.
   */
  public static final int abc_action_bar_home_description=0x7f0f000e;
  public static final int abc_action_bar_up_description=0x7f0f000f;
  public static final int abc_action_menu_overflow_description=0x7f0f0010;
  public static final int abc_action_mode_done=0x7f0f0011;
  public static final int abc_activity_chooser_view_see_all=0x7f0f0012;
  public static final int abc_activitychooserview_choose_application=0x7f0f0013;
  public static final int abc_capital_off=0x7f0f0014;
  public static final int abc_capital_on=0x7f0f0015;
  public static final int abc_menu_alt_shortcut_label=0x7f0f0016;
  public static final int abc_menu_ctrl_shortcut_label=0x7f0f0017;
  public static final int abc_menu_delete_shortcut_label=0x7f0f0018;
  public static final int abc_menu_enter_shortcut_label=0x7f0f0019;
  public static final int abc_menu_function_shortcut_label=0x7f0f001a;
  public static final int abc_menu_meta_shortcut_label=0x7f0f001b;
  public static final int abc_menu_shift_shortcut_label=0x7f0f001c;
  public static final int abc_menu_space_shortcut_label=0x7f0f001d;
  public static final int abc_menu_sym_shortcut_label=0x7f0f001e;
  public static final int abc_prepend_shortcut_label=0x7f0f001f;
  public static final int abc_search_hint=0x7f0f0020;
  public static final int abc_searchview_description_clear=0x7f0f0021;
  public static final int abc_searchview_description_query=0x7f0f0022;
  public static final int abc_searchview_description_search=0x7f0f0023;
  public static final int abc_searchview_description_submit=0x7f0f0024;
  public static final int abc_searchview_description_voice=0x7f0f0025;
  public static final int abc_shareactionprovider_share_with=0x7f0f0026;
  public static final int abc_shareactionprovider_share_with_application=0x7f0f0027;
  public static final int abc_toolbar_collapse_description=0x7f0f0028;
  /**
   * Position 41 (0x29). It follows the abc_ run because the second letters compare as 'b' < 'c',
   * which places every abc_ name before accountbook_name.
   */
  public static final int accountbook_name=0x7f0f0029;
  public static final int addNew=0x7f0f002a;
  public static final int alarm_cancel=0x7f0f002b;
  public static final int alarm_set=0x7f0f002c;
  public static final int alipay=0x7f0f002d;
  public static final int already_copy=0x7f0f002e;
  public static final int amount_is_zero=0x7f0f002f;
  public static final int amount_text=0x7f0f0030;
  public static final int androidx_startup=0x7f0f0031;
  /**
   * Position 50 (0x32). app_name sorts before appbar_scrolling_view_behavior because '_' (0x5f) is
   * below 'b' (0x62) in the fourth character.
   */
  public static final int app_name=0x7f0f0032;
  public static final int appbar_scrolling_view_behavior=0x7f0f0033;
  public static final int author_email=0x7f0f0034;
  public static final int award_point=0x7f0f0035;
  public static final int bottom_sheet_behavior=0x7f0f0036;
  public static final int bottomsheet_action_collapse=0x7f0f0037;
  public static final int bottomsheet_action_expand=0x7f0f0038;
  public static final int bottomsheet_action_expand_halfway=0x7f0f0039;
  public static final int bottomsheet_drag_handle_content_description=0x7f0f003a;
  public static final int btn_privilege_pay=0x7f0f003b;
  public static final int btn_sync_action_use_cloud=0x7f0f003c;
  public static final int btn_sync_action_use_local=0x7f0f003d;
  /**
   * Starts the btn_text_ run at position 62 (0x3e). The seven fully uppercase suffixes, BACK
   * through YES, come first because uppercase bytes sort below lowercase ones. They take positions
   * 62 to 68.
   */
  public static final int btn_text_BACK=0x7f0f003e;
  public static final int btn_text_CANCEL=0x7f0f003f;
  public static final int btn_text_CLOSE=0x7f0f0040;
  public static final int btn_text_NO=0x7f0f0041;
  public static final int btn_text_OK=0x7f0f0042;
  public static final int btn_text_SAVE=0x7f0f0043;
  public static final int btn_text_YES=0x7f0f0044;
  /**
   * Position 69 (0x45), the first lowercase suffix in the btn_text_ run. It comes right after
   * btn_text_YES at 68. The run ends at btn_text_write with 0x57 = 87, giving 26 names.
   */
  public static final int btn_text_agree=0x7f0f0045;
  public static final int btn_text_all=0x7f0f0046;
  public static final int btn_text_cal=0x7f0f0047;
  public static final int btn_text_confirm_continue=0x7f0f0048;
  public static final int btn_text_custom=0x7f0f0049;
  public static final int btn_text_date=0x7f0f004a;
  public static final int btn_text_detail=0x7f0f004b;
  public static final int btn_text_last_month=0x7f0f004c;
  public static final int btn_text_mag=0x7f0f004d;
  public static final int btn_text_modify=0x7f0f004e;
  public static final int btn_text_more=0x7f0f004f;
  public static final int btn_text_refuse=0x7f0f0050;
  public static final int btn_text_report=0x7f0f0051;
  public static final int btn_text_sel_catg=0x7f0f0052;
  public static final int btn_text_this_month=0x7f0f0053;
  public static final int btn_text_this_week=0x7f0f0054;
  public static final int btn_text_this_year=0x7f0f0055;
  public static final int btn_text_today=0x7f0f0056;
  public static final int btn_text_write=0x7f0f0057;
  /**
   * The seven bx_ names take positions 88 (0x58) to 94 (0x5e). bx_carProperty sorts second because
   * 'c' follows 'a' in the byte after the prefix. The uppercase 'P' later in that name plays no
   * part in the comparison.
   */
  public static final int bx_accident=0x7f0f0058;
  public static final int bx_carProperty=0x7f0f0059;
  public static final int bx_children=0x7f0f005a;
  public static final int bx_health=0x7f0f005b;
  public static final int bx_other=0x7f0f005c;
  public static final int bx_transport=0x7f0f005d;
  public static final int bx_travel=0x7f0f005e;
  /**
   * The seven call_notification_ names occupy positions 95 (0x5f) to 101 (0x65). The answer pair
   * is ordered by the shorter suffix first: "action" ends before "video" could differ.
   */
  public static final int call_notification_answer_action=0x7f0f005f;
  public static final int call_notification_answer_video_action=0x7f0f0060;
  public static final int call_notification_decline_action=0x7f0f0061;
  public static final int call_notification_hang_up_action=0x7f0f0062;
  public static final int call_notification_incoming_text=0x7f0f0063;
  public static final int call_notification_ongoing_text=0x7f0f0064;
  public static final int call_notification_screening_text=0x7f0f0065;
  public static final int category_name_already_exist=0x7f0f0066;
  public static final int category_name_empty=0x7f0f0067;
  public static final int category_text=0x7f0f0068;
  /**
   * The character_counter_ names sit at positions 105 to 107 (0x69 to 0x6b). Their order is
   * decided by the first differing letters 'c', 'o' and 'p' after the shared prefix.
   */
  public static final int character_counter_content_description=0x7f0f0069;
  public static final int character_counter_overflowed_content_description=0x7f0f006a;
  public static final int character_counter_pattern=0x7f0f006b;
  public static final int clear_text_end_icon_content_description=0x7f0f006c;
  public static final int coming_soon=0x7f0f006d;
  public static final int comma_point_number=0x7f0f006e;
  public static final int confirm_device_credential_password=0x7f0f006f;
  public static final int congradulation_points=0x7f0f0070;
  public static final int copy_and_skip=0x7f0f0071;
  /**
   * Position 114 (0x72). A name that is a strict prefix of another sorts first, so coupon_intro
   * precedes coupon_intro_1a at 115.
   */
  public static final int coupon_intro=0x7f0f0072;
  public static final int coupon_intro_1a=0x7f0f0073;
  public static final int coupon_intro_1q=0x7f0f0074;
  public static final int coupon_intro_2a=0x7f0f0075;
  public static final int coupon_intro_2q=0x7f0f0076;
  public static final int coupon_type_all=0x7f0f0077;
  public static final int coupon_type_scope=0x7f0f0078;
  public static final int credit_card_subtitle=0x7f0f0079;
  public static final int data_migration_confirm=0x7f0f007a;
  public static final int date_incorrect_warning=0x7f0f007b;
  public static final int date_text=0x7f0f007c;
  /**
   * Position 125 (0x7d). The six default...Category names run to 130 (0x82). Every defaultIn name
   * precedes every defaultOut name because 'I' (0x49) is below 'O' (0x4f).
   */
  public static final int defaultInCategory=0x7f0f007d;
  public static final int defaultInCategory_business=0x7f0f007e;
  public static final int defaultInCategory_travel=0x7f0f007f;
  public static final int defaultOutCategory=0x7f0f0080;
  public static final int defaultOutCategory_business=0x7f0f0081;
  public static final int defaultOutCategory_travel=0x7f0f0082;
  /**
   * Position 131 (0x83). It follows defaultOutCategory_travel because, at the eighth character,
   * '_' (0x5f) is above 'O' (0x4f) but below the lowercase letters used elsewhere.
   */
  public static final int default_error_msg=0x7f0f0083;
  public static final int default_welcome_message=0x7f0f0084;
  /**
   * A field named delete is legal, since delete is not a Java keyword. Its position is 133 (0x85).
   */
  public static final int delete=0x7f0f0085;
  public static final int description_fingerprint_icon=0x7f0f0086;
  public static final int diff_day_draw_point=0x7f0f0087;
  /**
   * Position 136 (0x88). divide, equals, minus, multiply and plus are spread through the list by
   * spelling rather than kept together. They sit at 136, 154, 265, 410 and 461.
   */
  public static final int divide=0x7f0f0088;
  public static final int dlg_autobackup_no_dir_msg=0x7f0f0089;
  public static final int dlg_autobackup_no_dir_title=0x7f0f008a;
  public static final int dlg_autobackup_select_dir=0x7f0f008b;
  public static final int dlg_autobackup_turn_off=0x7f0f008c;
  public static final int dlg_policy_content=0x7f0f008d;
  public static final int download=0x7f0f008e;
  public static final int download_description=0x7f0f008f;
  public static final int download_finish=0x7f0f0090;
  public static final int download_finish_new=0x7f0f0091;
  public static final int download_photo=0x7f0f0092;
  public static final int download_photo_purchase_msg=0x7f0f0093;
  public static final int download_photos_prompt=0x7f0f0094;
  public static final int draw_no_points=0x7f0f0095;
  public static final int edit_reminder=0x7f0f0096;
  /**
   * Position 151 (0x97). The names spelled as numbers are ordered alphabetically, not numerically.
   * eight comes first among them, and zero comes last at 740.
   */
  public static final int eight=0x7f0f0097;
  public static final int email_already_exists=0x7f0f0098;
  public static final int email_format_incorrect=0x7f0f0099;
  /**
   * A field named equals does not clash with Object.equals, because Java keeps fields and methods
   * in separate namespaces. Its position is 154 (0x9a).
   */
  public static final int equals=0x7f0f009a;
  public static final int error=0x7f0f009b;
  public static final int error_a11y_label=0x7f0f009c;
  public static final int error_icon_content_description=0x7f0f009d;
  public static final int exchange_history=0x7f0f009e;
  public static final int exposed_dropdown_menu_content_description=0x7f0f009f;
  public static final int fab_transformation_scrim_behavior=0x7f0f00a0;
  public static final int fab_transformation_sheet_behavior=0x7f0f00a1;
  public static final int fail_retry=0x7f0f00a2;
  /**
   * Starts the twelve faq_ names, positions 163 (0xa3) to 174 (0xae). Within each digit, the name
   * ending in a sorts before the one ending in q. The digit itself decides the order across pairs.
   */
  public static final int faq_1a=0x7f0f00a3;
  public static final int faq_1q=0x7f0f00a4;
  public static final int faq_2a=0x7f0f00a5;
  public static final int faq_2q=0x7f0f00a6;
  public static final int faq_3a=0x7f0f00a7;
  public static final int faq_3q=0x7f0f00a8;
  public static final int faq_4a=0x7f0f00a9;
  public static final int faq_4q=0x7f0f00aa;
  public static final int faq_5a=0x7f0f00ab;
  public static final int faq_5q=0x7f0f00ac;
  public static final int faq_6a=0x7f0f00ad;
  public static final int faq_6q=0x7f0f00ae;
  public static final int feedback_error=0x7f0f00af;
  public static final int file_size=0x7f0f00b0;
  public static final int find_passwd=0x7f0f00b1;
  public static final int finger_auth=0x7f0f00b2;
  public static final int finger_auth_fail=0x7f0f00b3;
  public static final int fingerprint_description=0x7f0f00b4;
  /**
   * The fingerprint_ names run from 181 (0xb5) to 187 (0xbb). fingerprint_description at 180
   * precedes them because 'd' is below 'e' after the shared "fingerprint_".
   */
  public static final int fingerprint_dialog_touch_sensor=0x7f0f00b5;
  public static final int fingerprint_error_hw_not_available=0x7f0f00b6;
  public static final int fingerprint_error_hw_not_present=0x7f0f00b7;
  public static final int fingerprint_error_lockout=0x7f0f00b8;
  public static final int fingerprint_error_no_fingerprints=0x7f0f00b9;
  public static final int fingerprint_error_user_canceled=0x7f0f00ba;
  public static final int fingerprint_not_recognized=0x7f0f00bb;
  /**
   * Position 188 (0xbc). five precedes four (191, 0xbf) because 'i' is below 'o' in the second
   * letter. So 5 gets a smaller value than 4 here.
   */
  public static final int five=0x7f0f00bc;
  public static final int follow_gzh=0x7f0f00bd;
  public static final int format_text_expired=0x7f0f00be;
  public static final int four=0x7f0f00bf;
  public static final int from_text=0x7f0f00c0;
  public static final int generic_error_no_device_credential=0x7f0f00c1;
  public static final int generic_error_no_keyguard=0x7f0f00c2;
  public static final int generic_error_user_canceled=0x7f0f00c3;
  public static final int goto_use=0x7f0f00c4;
  public static final int half_year=0x7f0f00c5;
  public static final int hide_bottom_view_on_scroll_behavior=0x7f0f00c6;
  public static final int hint_accountbook_name=0x7f0f00c7;
  public static final int hint_accountbook_note=0x7f0f00c8;
  /**
   * The hint_input names are ordered by the byte after "hint_input". 'M' (0x4d) comes first, then
   * 'P', 'R' and 'S', and '_' (0x5f) comes last. That puts hint_input_invite_code at 209 (0xd1),
   * after all the camel-case names.
   */
  public static final int hint_inputMail=0x7f0f00c9;
  public static final int hint_inputMail_find_passwd=0x7f0f00ca;
  public static final int hint_inputMail_reg=0x7f0f00cb;
  public static final int hint_inputPasswd=0x7f0f00cc;
  /**
   * Position 205 (0xcd). It sits between hint_inputPasswd and hint_inputPasswd_reg because '2'
   * (0x32) sorts below '_' (0x5f).
   */
  public static final int hint_inputPasswd2_reg=0x7f0f00cd;
  public static final int hint_inputPasswd_reg=0x7f0f00ce;
  public static final int hint_inputReminderContent=0x7f0f00cf;
  public static final int hint_inputSearchKeyword=0x7f0f00d0;
  public static final int hint_input_invite_code=0x7f0f00d1;
  public static final int hint_zero_float=0x7f0f00d2;
  public static final int icon_content_description=0x7f0f00d3;
  public static final int info_subtitle=0x7f0f00d4;
  public static final int insurance_subtitle=0x7f0f00d5;
  public static final int intro_privilege_CADB=0x7f0f00d6;
  public static final int intro_privilege_Excel=0x7f0f00d7;
  public static final int intro_privilege_LADB=0x7f0f00d8;
  public static final int intro_privilege_PURE=0x7f0f00d9;
  public static final int intro_privilege_PhotoMemo=0x7f0f00da;
  public static final int invalid_email=0x7f0f00db;
  public static final int invalid_token=0x7f0f00dc;
  public static final int item_view_role_description=0x7f0f00dd;
  public static final int loading=0x7f0f00de;
  public static final int login_detail_onlyemail=0x7f0f00df;
  public static final int login_detail_twomethods=0x7f0f00e0;
  public static final int login_will_agree=0x7f0f00e1;
  /**
   * Starts the seventeen m3_ names, positions 226 (0xe2) to 242 (0xf2). They precede every
   * material_ name because '3' (0x33) is below 'a' (0x61).
   */
  public static final int m3_exceed_max_badge_text_suffix=0x7f0f00e2;
  public static final int m3_loading_indicator_content_description=0x7f0f00e3;
  public static final int m3_ref_typeface_brand_medium=0x7f0f00e4;
  public static final int m3_ref_typeface_brand_regular=0x7f0f00e5;
  public static final int m3_ref_typeface_plain_medium=0x7f0f00e6;
  public static final int m3_ref_typeface_plain_regular=0x7f0f00e7;
  public static final int m3_sys_motion_easing_emphasized=0x7f0f00e8;
  public static final int m3_sys_motion_easing_emphasized_accelerate=0x7f0f00e9;
  public static final int m3_sys_motion_easing_emphasized_decelerate=0x7f0f00ea;
  public static final int m3_sys_motion_easing_emphasized_path_data=0x7f0f00eb;
  public static final int m3_sys_motion_easing_legacy=0x7f0f00ec;
  public static final int m3_sys_motion_easing_legacy_accelerate=0x7f0f00ed;
  public static final int m3_sys_motion_easing_legacy_decelerate=0x7f0f00ee;
  public static final int m3_sys_motion_easing_linear=0x7f0f00ef;
  public static final int m3_sys_motion_easing_standard=0x7f0f00f0;
  public static final int m3_sys_motion_easing_standard_accelerate=0x7f0f00f1;
  public static final int m3_sys_motion_easing_standard_decelerate=0x7f0f00f2;
  /**
   * Starts the 22 material_ names at 243 (0xf3), ending at
   * material_timepicker_text_input_mode_description with 264 (0x108).
   */
  public static final int material_clock_display_divider=0x7f0f00f3;
  public static final int material_clock_toggle_content_description=0x7f0f00f4;
  public static final int material_hour_24h_suffix=0x7f0f00f5;
  public static final int material_hour_selection=0x7f0f00f6;
  public static final int material_hour_suffix=0x7f0f00f7;
  public static final int material_minute_selection=0x7f0f00f8;
  public static final int material_minute_suffix=0x7f0f00f9;
  public static final int material_motion_easing_accelerated=0x7f0f00fa;
  public static final int material_motion_easing_decelerated=0x7f0f00fb;
  public static final int material_motion_easing_emphasized=0x7f0f00fc;
  public static final int material_motion_easing_linear=0x7f0f00fd;
  public static final int material_motion_easing_standard=0x7f0f00fe;
  /**
   * Position 255 (0xff), the largest value whose low byte fits without carry. The next constant
   * crosses into a new byte.
   */
  public static final int material_slider_range_end=0x7f0f00ff;
  /**
   * Position 256 (0x100). The carry from 0xff lands in bits 8 to 15, not in the 0x0f byte. So the
   * upper 16 bits stay 0x7f0f, and the decimal value is 2131689472 + 256 = 2131689728.
   */
  public static final int material_slider_range_start=0x7f0f0100;
  public static final int material_slider_value=0x7f0f0101;
  public static final int material_timepicker_am=0x7f0f0102;
  public static final int material_timepicker_clock_mode_description=0x7f0f0103;
  public static final int material_timepicker_hour=0x7f0f0104;
  public static final int material_timepicker_minute=0x7f0f0105;
  public static final int material_timepicker_pm=0x7f0f0106;
  public static final int material_timepicker_select_time=0x7f0f0107;
  public static final int material_timepicker_text_input_mode_description=0x7f0f0108;
  /**
   * Position 265 (0x109). minus sorts after every material_ name because 'i' is above 'a' in the
   * second letter.
   */
  public static final int minus=0x7f0f0109;
  /**
   * Starts the seventeen mis_ names, positions 266 (0x10a) to 282 (0x11a). They come before msg_
   * because 's' is above 'i' in the second letter.
   */
  public static final int mis_action_button_string=0x7f0f010a;
  public static final int mis_action_done=0x7f0f010b;
  public static final int mis_error_image_not_exist=0x7f0f010c;
  public static final int mis_error_no_permission=0x7f0f010d;
  public static final int mis_folder_all=0x7f0f010e;
  public static final int mis_msg_amount_limit=0x7f0f010f;
  public static final int mis_msg_no_camera=0x7f0f0110;
  public static final int mis_original_image=0x7f0f0111;
  public static final int mis_permission_dialog_cancel=0x7f0f0112;
  public static final int mis_permission_dialog_ok=0x7f0f0113;
  public static final int mis_permission_dialog_title=0x7f0f0114;
  public static final int mis_permission_rationale=0x7f0f0115;
  public static final int mis_permission_rationale_camera=0x7f0f0116;
  public static final int mis_permission_rationale_write_storage=0x7f0f0117;
  public static final int mis_photo_unit=0x7f0f0118;
  public static final int mis_preview=0x7f0f0119;
  public static final int mis_tip_take_photo=0x7f0f011a;
  /**
   * Starts the msg_ run of 61 names at 283 (0x11b). It ends at msg_upload_size_limit with 343
   * (0x157), since 283 + 60 = 343.
   */
  public static final int msg_accoountbook_delete_norec=0x7f0f011b;
  public static final int msg_accoountbook_delete_record=0x7f0f011c;
  public static final int msg_at_least_one_accountbook=0x7f0f011d;
  public static final int msg_at_least_one_catg=0x7f0f011e;
  public static final int msg_autobackup_cancelled=0x7f0f011f;
  public static final int msg_autobackup_no_dir=0x7f0f0120;
  public static final int msg_autobackup_turned_off=0x7f0f0121;
  public static final int msg_backup_dir_set=0x7f0f0122;
  public static final int msg_cannot_create_newfile=0x7f0f0123;
  public static final int msg_cannot_del_forlocked=0x7f0f0124;
  public static final int msg_cannot_get_external_storage=0x7f0f0125;
  public static final int msg_cannot_write=0x7f0f0126;
  public static final int msg_category_delete_referenced1=0x7f0f0127;
  public static final int msg_category_delete_referenced2=0x7f0f0128;
  public static final int msg_category_update_referenced1=0x7f0f0129;
  public static final int msg_category_update_referenced2=0x7f0f012a;
  public static final int msg_data_backup_success=0x7f0f012b;
  public static final int msg_data_empty=0x7f0f012c;
  public static final int msg_data_restore_success=0x7f0f012d;
  public static final int msg_date_after_today=0x7f0f012e;
  public static final int msg_date_long_ago=0x7f0f012f;
  public static final int msg_day_cannot_null=0x7f0f0130;
  public static final int msg_email_important_confirm=0x7f0f0131;
  public static final int msg_enable_download_manager=0x7f0f0132;
  public static final int msg_excel_send_exception=0x7f0f0133;
  public static final int msg_excelpri_try_finish=0x7f0f0134;
  public static final int msg_exception=0x7f0f0135;
  public static final int msg_export_csv_fail=0x7f0f0136;
  public static final int msg_export_csv_success=0x7f0f0137;
  public static final int msg_export_excel_fail=0x7f0f0138;
  public static final int msg_export_excel_success=0x7f0f0139;
  public static final int msg_file_not_found=0x7f0f013a;
  public static final int msg_how_many_move=0x7f0f013b;
  public static final int msg_import_csv_data_error=0x7f0f013c;
  public static final int msg_import_csv_start_alert=0x7f0f013d;
  public static final int msg_import_csv_success=0x7f0f013e;
  public static final int msg_in_data_backup=0x7f0f013f;
  public static final int msg_in_download=0x7f0f0140;
  public static final int msg_insert_next=0x7f0f0141;
  public static final int msg_insert_success=0x7f0f0142;
  public static final int msg_io_exception=0x7f0f0143;
  public static final int msg_no_category=0x7f0f0144;
  public static final int msg_no_record=0x7f0f0145;
  /**
   * Position 326 (0x146). The uppercase 'C' (0x43) places it before msg_not_select_databackup_file
   * at 327, which continues with lowercase 'd'.
   */
  public static final int msg_not_select_CSV_file=0x7f0f0146;
  public static final int msg_not_select_databackup_file=0x7f0f0147;
  public static final int msg_not_set_autobackup=0x7f0f0148;
  public static final int msg_passwd_different=0x7f0f0149;
  public static final int msg_passwd_empty=0x7f0f014a;
  public static final int msg_passwd_error=0x7f0f014b;
  public static final int msg_permission_check=0x7f0f014c;
  public static final int msg_permission_write_storge_denied=0x7f0f014d;
  public static final int msg_please_login=0x7f0f014e;
  public static final int msg_points_add=0x7f0f014f;
  public static final int msg_pri_expired=0x7f0f0150;
  /**
   * Position 337 (0x151). msg_pri_expired precedes it because 'r' is below 'w' in the second
   * letter after "msg_p".
   */
  public static final int msg_pwd_cannot_empty_fingerprint=0x7f0f0151;
  public static final int msg_record_changed=0x7f0f0152;
  public static final int msg_record_deleted=0x7f0f0153;
  public static final int msg_start_download=0x7f0f0154;
  public static final int msg_todate_after_startdate=0x7f0f0155;
  public static final int msg_update_success=0x7f0f0156;
  public static final int msg_upload_size_limit=0x7f0f0157;
  /**
   * Starts the mtrl_ run of 66 names at 344 (0x158). It ends with mtrl_timepicker_confirm at 409
   * (0x199).
   */
  public static final int mtrl_badge_numberless_content_description=0x7f0f0158;
  public static final int mtrl_button_collapsed_content_description=0x7f0f0159;
  public static final int mtrl_button_expanded_content_description=0x7f0f015a;
  public static final int mtrl_checkbox_button_icon_path_checked=0x7f0f015b;
  public static final int mtrl_checkbox_button_icon_path_group_name=0x7f0f015c;
  public static final int mtrl_checkbox_button_icon_path_indeterminate=0x7f0f015d;
  public static final int mtrl_checkbox_button_icon_path_name=0x7f0f015e;
  public static final int mtrl_checkbox_button_path_checked=0x7f0f015f;
  public static final int mtrl_checkbox_button_path_group_name=0x7f0f0160;
  public static final int mtrl_checkbox_button_path_name=0x7f0f0161;
  public static final int mtrl_checkbox_button_path_unchecked=0x7f0f0162;
  public static final int mtrl_checkbox_state_description_checked=0x7f0f0163;
  public static final int mtrl_checkbox_state_description_indeterminate=0x7f0f0164;
  public static final int mtrl_checkbox_state_description_unchecked=0x7f0f0165;
  public static final int mtrl_chip_close_icon_content_description=0x7f0f0166;
  public static final int mtrl_exceed_max_badge_number_content_description=0x7f0f0167;
  public static final int mtrl_exceed_max_badge_number_suffix=0x7f0f0168;
  public static final int mtrl_picker_a11y_next_month=0x7f0f0169;
  public static final int mtrl_picker_a11y_prev_month=0x7f0f016a;
  public static final int mtrl_picker_announce_current_range_selection=0x7f0f016b;
  public static final int mtrl_picker_announce_current_selection=0x7f0f016c;
  public static final int mtrl_picker_announce_current_selection_none=0x7f0f016d;
  public static final int mtrl_picker_cancel=0x7f0f016e;
  public static final int mtrl_picker_confirm=0x7f0f016f;
  public static final int mtrl_picker_date_header_selected=0x7f0f0170;
  public static final int mtrl_picker_date_header_title=0x7f0f0171;
  public static final int mtrl_picker_date_header_unselected=0x7f0f0172;
  public static final int mtrl_picker_day_of_week_column_header=0x7f0f0173;
  public static final int mtrl_picker_end_date_description=0x7f0f0174;
  public static final int mtrl_picker_invalid_format=0x7f0f0175;
  public static final int mtrl_picker_invalid_format_example=0x7f0f0176;
  public static final int mtrl_picker_invalid_format_use=0x7f0f0177;
  public static final int mtrl_picker_invalid_range=0x7f0f0178;
  public static final int mtrl_picker_navigate_to_current_year_description=0x7f0f0179;
  public static final int mtrl_picker_navigate_to_year_description=0x7f0f017a;
  public static final int mtrl_picker_out_of_range=0x7f0f017b;
  public static final int mtrl_picker_range_header_only_end_selected=0x7f0f017c;
  public static final int mtrl_picker_range_header_only_start_selected=0x7f0f017d;
  public static final int mtrl_picker_range_header_selected=0x7f0f017e;
  public static final int mtrl_picker_range_header_title=0x7f0f017f;
  public static final int mtrl_picker_range_header_unselected=0x7f0f0180;
  public static final int mtrl_picker_save=0x7f0f0181;
  public static final int mtrl_picker_start_date_description=0x7f0f0182;
  public static final int mtrl_picker_text_input_date_hint=0x7f0f0183;
  public static final int mtrl_picker_text_input_date_range_end_hint=0x7f0f0184;
  public static final int mtrl_picker_text_input_date_range_start_hint=0x7f0f0185;
  public static final int mtrl_picker_text_input_day_abbr=0x7f0f0186;
  public static final int mtrl_picker_text_input_month_abbr=0x7f0f0187;
  public static final int mtrl_picker_text_input_year_abbr=0x7f0f0188;
  public static final int mtrl_picker_today_description=0x7f0f0189;
  public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f0f018a;
  public static final int mtrl_picker_toggle_to_day_selection=0x7f0f018b;
  public static final int mtrl_picker_toggle_to_text_input_mode=0x7f0f018c;
  public static final int mtrl_picker_toggle_to_year_selection=0x7f0f018d;
  public static final int mtrl_picker_toggled_to_day_selection=0x7f0f018e;
  public static final int mtrl_picker_toggled_to_year_selection=0x7f0f018f;
  public static final int mtrl_switch_thumb_group_name=0x7f0f0190;
  public static final int mtrl_switch_thumb_path_checked=0x7f0f0191;
  public static final int mtrl_switch_thumb_path_morphing=0x7f0f0192;
  public static final int mtrl_switch_thumb_path_name=0x7f0f0193;
  public static final int mtrl_switch_thumb_path_pressed=0x7f0f0194;
  public static final int mtrl_switch_thumb_path_unchecked=0x7f0f0195;
  public static final int mtrl_switch_track_decoration_path=0x7f0f0196;
  public static final int mtrl_switch_track_path=0x7f0f0197;
  public static final int mtrl_timepicker_cancel=0x7f0f0198;
  public static final int mtrl_timepicker_confirm=0x7f0f0199;
  /**
   * Position 410 (0x19a). It follows the mtrl_ run because 'u' is above 't' in the second letter.
   */
  public static final int multiply=0x7f0f019a;
  public static final int my_points_value=0x7f0f019b;
  public static final int nav_rail_collapsed_a11y_label=0x7f0f019c;
  public static final int nav_rail_expanded_a11y_label=0x7f0f019d;
  public static final int new_category_name=0x7f0f019e;
  public static final int next_step=0x7f0f019f;
  public static final int nickname_already_exists=0x7f0f01a0;
  /**
   * Position 417 (0x1a1). It sits below one (422) even though the names suggest the reverse. Value
   * order tracks spelling only.
   */
  public static final int nine=0x7f0f01a1;
  public static final int no_award=0x7f0f01a2;
  public static final int no_higer_item=0x7f0f01a3;
  public static final int no_sd_error=0x7f0f01a4;
  public static final int note_text=0x7f0f01a5;
  /**
   * Position 422 (0x1a6). Because one is a prefix of the four names after it, it comes first.
   * one_day, one_month, one_week and one_year follow at 423 to 426.
   */
  public static final int one=0x7f0f01a6;
  public static final int one_day=0x7f0f01a7;
  public static final int one_month=0x7f0f01a8;
  public static final int one_week=0x7f0f01a9;
  public static final int one_year=0x7f0f01aa;
  /**
   * Position 427 (0x1ab). Every name from here to password_toggle_content_description shares the
   * letter 'p' and is ordered by the bytes that follow.
   */
  public static final int param_yuan=0x7f0f01ab;
  public static final int password_toggle_content_description=0x7f0f01ac;
  public static final int path_password_eye=0x7f0f01ad;
  public static final int path_password_eye_mask_strike_through=0x7f0f01ae;
  public static final int path_password_eye_mask_visible=0x7f0f01af;
  public static final int path_password_strike_through=0x7f0f01b0;
  public static final int pay_method=0x7f0f01b1;
  /**
   * The five pay_result_ names take positions 434 (0x1b2) to 438 (0x1b6), after pay_method at 433.
   */
  public static final int pay_result_cancel=0x7f0f01b2;
  public static final int pay_result_complete=0x7f0f01b3;
  public static final int pay_result_fail=0x7f0f01b4;
  public static final int pay_result_repeat=0x7f0f01b5;
  public static final int pay_result_uncertain=0x7f0f01b6;
  public static final int pay_will_agree=0x7f0f01b7;
  public static final int permission_camera_reason=0x7f0f01b8;
  public static final int permission_storage_for_album_reason=0x7f0f01b9;
  public static final int permission_storage_for_photo_dwn_reason=0x7f0f01ba;
  public static final int permission_storage_for_save_reason=0x7f0f01bb;
  public static final int photo_memo_status=0x7f0f01bc;
  public static final int photo_space_usedup=0x7f0f01bd;
  public static final int photo_text=0x7f0f01be;
  public static final int photomemo_selitem_smaller_than_usedsize=0x7f0f01bf;
  public static final int pick_file=0x7f0f01c0;
  public static final int pick_folder=0x7f0f01c1;
  /**
   * The eight pickerview_ names run from 450 (0x1c2) to 457 (0x1c9). pickerview_day comes before
   * pickerview_hours because 'd' is below 'h'.
   */
  public static final int pickerview_cancel=0x7f0f01c2;
  public static final int pickerview_day=0x7f0f01c3;
  public static final int pickerview_hours=0x7f0f01c4;
  public static final int pickerview_minutes=0x7f0f01c5;
  public static final int pickerview_month=0x7f0f01c6;
  public static final int pickerview_seconds=0x7f0f01c7;
  public static final int pickerview_submit=0x7f0f01c8;
  public static final int pickerview_year=0x7f0f01c9;
  public static final int please_check_agreement=0x7f0f01ca;
  public static final int please_input_amount=0x7f0f01cb;
  public static final int please_read=0x7f0f01cc;
  /**
   * Position 461 (0x1cd). plus sorts after please_read because 'u' is above 'e' at the third
   * character.
   */
  public static final int plus=0x7f0f01cd;
  public static final int pointNotEnough=0x7f0f01ce;
  public static final int points_exchange_success=0x7f0f01cf;
  public static final int privacy=0x7f0f01d0;
  public static final int privacy_agreement=0x7f0f01d1;
  public static final int privilege_expiry=0x7f0f01d2;
  public static final int privilege_notbuy=0x7f0f01d3;
  public static final int prompt_click_pie_to_detail=0x7f0f01d4;
  public static final int prompt_drawPoint=0x7f0f01d5;
  public static final int prompt_how_empty_pwd=0x7f0f01d6;
  public static final int prompt_lock_to_pan=0x7f0f01d7;
  public static final int prompt_lock_to_swipe_in_page=0x7f0f01d8;
  public static final int prompt_longpress_list_to_detail=0x7f0f01d9;
  public static final int prompt_longpress_to_modify=0x7f0f01da;
  public static final int prompt_press_to_shownote=0x7f0f01db;
  public static final int prompt_show_image_after_login=0x7f0f01dc;
  public static final int prompt_unlock_to_swipe_between_page=0x7f0f01dd;
  /**
   * Position 478 (0x1de). It sits between prompt_unlock_to_swipe_between_page at 477 and
   * reminder_content at 479.
   */
  public static final int pull_to_refresh_pull_label=0x7f0f01de;
  public static final int reminder_content=0x7f0f01df;
  public static final int reminder_repeat=0x7f0f01e0;
  public static final int reminder_time=0x7f0f01e1;
  public static final int search_menu_title=0x7f0f01e2;
  public static final int searchbar_scrolling_view_behavior=0x7f0f01e3;
  public static final int searchview_clear_text_content_description=0x7f0f01e4;
  public static final int searchview_navigation_content_description=0x7f0f01e5;
  public static final int sel_from_album=0x7f0f01e6;
  public static final int select_label=0x7f0f01e7;
  public static final int select_moveinto_accountbook=0x7f0f01e8;
  public static final int select_target_accountbook=0x7f0f01e9;
  public static final int selected_catg_count=0x7f0f01ea;
  public static final int send_email_pwd_recovery=0x7f0f01eb;
  public static final int send_mail_fail_try_again=0x7f0f01ec;
  public static final int sendfile_no_activity=0x7f0f01ed;
  /**
   * Position 494 (0x1ee). seven precedes six (503, 0x1f7) because 'e' is below 'i' in the second
   * letter.
   */
  public static final int seven=0x7f0f01ee;
  public static final int share_content=0x7f0f01ef;
  public static final int share_content_short=0x7f0f01f0;
  public static final int share_text_download_url=0x7f0f01f1;
  public static final int share_text_invitecode=0x7f0f01f2;
  public static final int share_title=0x7f0f01f3;
  public static final int side_sheet_accessibility_pane_title=0x7f0f01f4;
  public static final int side_sheet_behavior=0x7f0f01f5;
  public static final int sign_in=0x7f0f01f6;
  public static final int six=0x7f0f01f7;
  public static final int skip_url=0x7f0f01f8;
  public static final int start_draw=0x7f0f01f9;
  public static final int status_bar_notification_info_overflow=0x7f0f01fa;
  public static final int stop_draw=0x7f0f01fb;
  /**
   * Starts the ten str_ names, positions 508 (0x1fc) to 517 (0x205).
   */
  public static final int str_close_account_confirm=0x7f0f01fc;
  public static final int str_cloud_data_count=0x7f0f01fd;
  public static final int str_copy=0x7f0f01fe;
  public static final int str_delete_all_confirm=0x7f0f01ff;
  /**
   * Position 512 (0x200), where bits 8 to 15 reach 0x02. str_delete_all_confirm takes 511 (0x1ff)
   * just before it because 'a' is below 'c'.
   */
  public static final int str_delete_confirm=0x7f0f0200;
  public static final int str_latest_date=0x7f0f0201;
  public static final int str_local_data_count=0x7f0f0202;
  public static final int str_logout_confirm=0x7f0f0203;
  public static final int str_points_exchange_confirm=0x7f0f0204;
  public static final int str_sync_action_select=0x7f0f0205;
  public static final int switch_timepicker=0x7f0f0206;
  public static final int symbol_rmb=0x7f0f0207;
  public static final int sync_confirm_title=0x7f0f0208;
  public static final int sync_select_note=0x7f0f0209;
  public static final int takephoto=0x7f0f020a;
  public static final int tb_munion_tip_download_prefix=0x7f0f020b;
  /**
   * Starts the text_ run, the largest here, with 146 names from 524 (0x20c) to 669 (0x29d). The
   * seven uppercase suffixes, CADB through WEIXIN, come first and fill 524 to 530.
   */
  public static final int text_CADB=0x7f0f020c;
  public static final int text_FAQ=0x7f0f020d;
  public static final int text_LADB=0x7f0f020e;
  public static final int text_PHOTO_MEMO=0x7f0f020f;
  public static final int text_PURE=0x7f0f0210;
  public static final int text_SINA_WEIBO=0x7f0f0211;
  public static final int text_WEIXIN=0x7f0f0212;
  /**
   * Position 531 (0x213), the first lowercase suffix in the text_ run. It follows text_WEIXIN
   * because every uppercase byte sorts below 'a'.
   */
  public static final int text_about=0x7f0f0213;
  public static final int text_all_accountbook=0x7f0f0214;
  public static final int text_allbooks=0x7f0f0215;
  public static final int text_already_latest=0x7f0f0216;
  public static final int text_autobackup_note=0x7f0f0217;
  public static final int text_backup=0x7f0f0218;
  public static final int text_backup_auto=0x7f0f0219;
  public static final int text_backup_dir_prefix=0x7f0f021a;
  public static final int text_balance=0x7f0f021b;
  public static final int text_bind_email=0x7f0f021c;
  public static final int text_buy=0x7f0f021d;
  public static final int text_cat_pie_report=0x7f0f021e;
  public static final int text_changeEmailLoginPasswd=0x7f0f021f;
  public static final int text_changeNickName=0x7f0f0220;
  public static final int text_checkUpdate=0x7f0f0221;
  public static final int text_check_all=0x7f0f0222;
  public static final int text_choose_day=0x7f0f0223;
  public static final int text_clickToLogin=0x7f0f0224;
  public static final int text_close_account=0x7f0f0225;
  public static final int text_coupon=0x7f0f0226;
  public static final int text_createtime=0x7f0f0227;
  public static final int text_credit_card_apply=0x7f0f0228;
  public static final int text_csv_import_waiting=0x7f0f0229;
  public static final int text_current_accountbook=0x7f0f022a;
  public static final int text_dataToExcel=0x7f0f022b;
  public static final int text_database=0x7f0f022c;
  public static final int text_datelist_report=0x7f0f022d;
  public static final int text_day=0x7f0f022e;
  public static final int text_delete=0x7f0f022f;
  public static final int text_delete_all=0x7f0f0230;
  public static final int text_discount_prompt=0x7f0f0231;
  public static final int text_drawPoint=0x7f0f0232;
  public static final int text_earn_coupon=0x7f0f0233;
  public static final int text_edit_account_book=0x7f0f0234;
  public static final int text_email=0x7f0f0235;
  public static final int text_end_day=0x7f0f0236;
  public static final int text_exitMultisel=0x7f0f0237;
  public static final int text_expendPoint=0x7f0f0238;
  public static final int text_expense=0x7f0f0239;
  public static final int text_expiry_prompt=0x7f0f023a;
  public static final int text_expiry_prompt_photomemo=0x7f0f023b;
  public static final int text_expiry_prompt_title=0x7f0f023c;
  public static final int text_export_csv=0x7f0f023d;
  public static final int text_feedback=0x7f0f023e;
  public static final int text_file=0x7f0f023f;
  public static final int text_finish=0x7f0f0240;
  public static final int text_forever=0x7f0f0241;
  public static final int text_forgetPasswd=0x7f0f0242;
  public static final int text_good_apps_recommendation=0x7f0f0243;
  public static final int text_gzh_feedback_intro=0x7f0f0244;
  public static final int text_gzh_follow1=0x7f0f0245;
  public static final int text_gzh_follow2=0x7f0f0246;
  public static final int text_gzh_id=0x7f0f0247;
  public static final int text_has_coupons=0x7f0f0248;
  public static final int text_histogram_report=0x7f0f0249;
  public static final int text_i_have_invite_code=0x7f0f024a;
  public static final int text_i_know=0x7f0f024b;
  public static final int text_import_csv=0x7f0f024c;
  public static final int text_income=0x7f0f024d;
  public static final int text_informations=0x7f0f024e;
  public static final int text_input_again=0x7f0f024f;
  public static final int text_input_new_passwd=0x7f0f0250;
  public static final int text_input_nickname=0x7f0f0251;
  public static final int text_input_old_passwd=0x7f0f0252;
  public static final int text_item=0x7f0f0253;
  public static final int text_login=0x7f0f0254;
  public static final int text_login_fail=0x7f0f0255;
  public static final int text_login_types=0x7f0f0256;
  public static final int text_logout=0x7f0f0257;
  public static final int text_modify=0x7f0f0258;
  public static final int text_month=0x7f0f0259;
  public static final int text_more_intro=0x7f0f025a;
  public static final int text_move=0x7f0f025b;
  public static final int text_multisel=0x7f0f025c;
  public static final int text_my_coupons=0x7f0f025d;
  public static final int text_my_points=0x7f0f025e;
  public static final int text_my_privileges=0x7f0f025f;
  public static final int text_network_bad=0x7f0f0260;
  public static final int text_new_account_book=0x7f0f0261;
  public static final int text_new_passwd=0x7f0f0262;
  public static final int text_newuser_reg=0x7f0f0263;
  public static final int text_nickname=0x7f0f0264;
  public static final int text_nickname_same_as_before=0x7f0f0265;
  public static final int text_no_coupon=0x7f0f0266;
  public static final int text_no_valid_coupon=0x7f0f0267;
  public static final int text_not_prompt_again=0x7f0f0268;
  public static final int text_number_0=0x7f0f0269;
  public static final int text_or=0x7f0f026a;
  public static final int text_otherLoginMethod=0x7f0f026b;
  public static final int text_percent=0x7f0f026c;
  public static final int text_privileges_list=0x7f0f026d;
  public static final int text_query=0x7f0f026e;
  /**
   * Position 623 (0x26f). The bare text_reminder precedes text_reminder1 to text_reminder3 as a
   * prefix. Those three precede text_reminder_warning at 627 because the digits sort below '_'.
   */
  public static final int text_reminder=0x7f0f026f;
  public static final int text_reminder1=0x7f0f0270;
  public static final int text_reminder2=0x7f0f0271;
  public static final int text_reminder3=0x7f0f0272;
  public static final int text_reminder_warning=0x7f0f0273;
  public static final int text_renew=0x7f0f0274;
  public static final int text_restore=0x7f0f0275;
  public static final int text_score_app=0x7f0f0276;
  public static final int text_score_unlock=0x7f0f0277;
  public static final int text_search_note=0x7f0f0278;
  public static final int text_select_coupons=0x7f0f0279;
  public static final int text_select_service_period=0x7f0f027a;
  public static final int text_send=0x7f0f027b;
  public static final int text_send_email=0x7f0f027c;
  public static final int text_send_excel=0x7f0f027d;
  public static final int text_setPasswd=0x7f0f027e;
  public static final int text_setting=0x7f0f027f;
  public static final int text_share=0x7f0f0280;
  public static final int text_share_or_vote=0x7f0f0281;
  public static final int text_share_to_friends=0x7f0f0282;
  public static final int text_show=0x7f0f0283;
  public static final int text_start_day=0x7f0f0284;
  public static final int text_sum=0x7f0f0285;
  public static final int text_sybx=0x7f0f0286;
  public static final int text_sync_waiting=0x7f0f0287;
  public static final int text_time_out=0x7f0f0288;
  public static final int text_to=0x7f0f0289;
  public static final int text_total=0x7f0f028a;
  public static final int text_total_amount_times=0x7f0f028b;
  public static final int text_total_arg=0x7f0f028c;
  public static final int text_total_expense=0x7f0f028d;
  public static final int text_total_income=0x7f0f028e;
  public static final int text_uncheck_all=0x7f0f028f;
  public static final int text_update_waiting=0x7f0f0290;
  public static final int text_upgrade=0x7f0f0291;
  public static final int text_use_password=0x7f0f0292;
  public static final int text_user_login_waiting=0x7f0f0293;
  public static final int text_user_logout_waiting=0x7f0f0294;
  public static final int text_user_reg_waiting=0x7f0f0295;
  public static final int text_usercenter=0x7f0f0296;
  public static final int text_userlogin=0x7f0f0297;
  public static final int text_verify_waiting=0x7f0f0298;
  public static final int text_version=0x7f0f0299;
  public static final int text_voice_begin=0x7f0f029a;
  public static final int text_waiting=0x7f0f029b;
  public static final int text_week=0x7f0f029c;
  /**
   * Position 669 (0x29d), the end of the text_ run. thousand_separator_show follows at 670 because
   * "th" is above "te".
   */
  public static final int text_year=0x7f0f029d;
  public static final int thousand_separator_show=0x7f0f029e;
  /**
   * Position 671 (0x29f). three precedes three_month (672) as a strict prefix.
   */
  public static final int three=0x7f0f029f;
  public static final int three_month=0x7f0f02a0;
  public static final int ticket_promt=0x7f0f02a1;
  public static final int title_all=0x7f0f02a2;
  public static final int title_input_passwd=0x7f0f02a3;
  public static final int title_privilege_pay=0x7f0f02a4;
  public static final int to_text=0x7f0f02a5;
  public static final int touch_sensor=0x7f0f02a6;
  /**
   * Position 679 (0x2a7). Among the number-spelled names, two takes the second-largest value,
   * after zero.
   */
  public static final int two=0x7f0f02a7;
  public static final int type_accountbook_business=0x7f0f02a8;
  public static final int type_accountbook_daily=0x7f0f02a9;
  public static final int type_accountbook_travel=0x7f0f02aa;
  /**
   * Starts the 22 umeng_ names, positions 683 (0x2ab) to 704 (0x2c0), since 683 + 21 = 704.
   */
  public static final int umeng_common_action_cancel=0x7f0f02ab;
  public static final int umeng_common_action_continue=0x7f0f02ac;
  public static final int umeng_common_action_info_exist=0x7f0f02ad;
  public static final int umeng_common_action_pause=0x7f0f02ae;
  public static final int umeng_common_download_failed=0x7f0f02af;
  public static final int umeng_common_download_finish=0x7f0f02b0;
  public static final int umeng_common_download_notification_prefix=0x7f0f02b1;
  public static final int umeng_common_icon=0x7f0f02b2;
  public static final int umeng_common_info_interrupt=0x7f0f02b3;
  public static final int umeng_common_network_break_alert=0x7f0f02b4;
  public static final int umeng_common_patch_finish=0x7f0f02b5;
  public static final int umeng_common_pause_notification_prefix=0x7f0f02b6;
  public static final int umeng_common_silent_download_finish=0x7f0f02b7;
  public static final int umeng_common_start_download_notification=0x7f0f02b8;
  public static final int umeng_common_start_patch_notification=0x7f0f02b9;
  /**
   * Position 698 (0x2ba). The 'p' after "umeng_" places it after all the umeng_common_ names and
   * before the umeng_socialize_ ones, because 'c' < 'p' < 's'.
   */
  public static final int umeng_p_btn_detail=0x7f0f02ba;
  public static final int umeng_socialize_sharetodouban=0x7f0f02bb;
  public static final int umeng_socialize_sharetolinkin=0x7f0f02bc;
  public static final int umeng_socialize_sharetorenren=0x7f0f02bd;
  public static final int umeng_socialize_sharetosina=0x7f0f02be;
  public static final int umeng_socialize_sharetotencent=0x7f0f02bf;
  public static final int umeng_socialize_sharetotwitter=0x7f0f02c0;
  /**
   * The six update_ names run from 705 (0x2c1) to 710 (0x2c6). update_fails comes first because
   * 'f' is below 'i', 'l' and 'n'.
   */
  public static final int update_fails=0x7f0f02c1;
  public static final int update_ignore=0x7f0f02c2;
  public static final int update_later=0x7f0f02c3;
  public static final int update_new_version_name=0x7f0f02c4;
  public static final int update_now=0x7f0f02c5;
  public static final int update_title=0x7f0f02c6;
  public static final int upload_img_fail=0x7f0f02c7;
  public static final int use_password=0x7f0f02c8;
  public static final int user_agreement=0x7f0f02c9;
  public static final int user_logout_fail=0x7f0f02ca;
  public static final int user_not_exists=0x7f0f02cb;
  public static final int user_reg_fail=0x7f0f02cc;
  public static final int userlogin_note=0x7f0f02cd;
  public static final int valid_peroid=0x7f0f02ce;
  public static final int vip_agreement=0x7f0f02cf;
  public static final int voice_iflyteck_ad=0x7f0f02d0;
  /**
   * Position 721 (0x2d1). voice_message_init precedes every voice_msg_ name because 'e' is below
   * 's' at the seventh character. The voice_msg_ names then take 722 to 730.
   */
  public static final int voice_message_init=0x7f0f02d1;
  public static final int voice_msg_amount_error=0x7f0f02d2;
  public static final int voice_msg_can_tell_save=0x7f0f02d3;
  public static final int voice_msg_cancel=0x7f0f02d4;
  public static final int voice_msg_cannot_recognize=0x7f0f02d5;
  public static final int voice_msg_category_error=0x7f0f02d6;
  public static final int voice_msg_save=0x7f0f02d7;
  public static final int voice_msg_save_or_cancel=0x7f0f02d8;
  public static final int voice_msg_tell_category=0x7f0f02d9;
  public static final int voice_msg_tell_note=0x7f0f02da;
  public static final int warning_bookname_empty=0x7f0f02db;
  public static final int warning_max_top_category=0x7f0f02dc;
  public static final int webview_error_loading=0x7f0f02dd;
  public static final int webview_error_loading_with_msg=0x7f0f02de;
  /**
   * Position 735 (0x2df). It follows webview_error_loading_with_msg at 734 because 'c' is above
   * 'b' in the third letter.
   */
  public static final int wechat=0x7f0f02df;
  /**
   * Position 736 (0x2e0). The four wx names take 736 to 739. wx_mini_prog_ names come before wxsp_
   * because '_' is below 's'.
   */
  public static final int wx_mini_prog_account_book_name=0x7f0f02e0;
  public static final int wx_mini_prog_account_book_note=0x7f0f02e1;
  public static final int wxsp_data_mig_note=0x7f0f02e2;
  public static final int wxsp_data_mig_prompt=0x7f0f02e3;
  /**
   * Position 740 (0x2e4), the last and largest value. Its decimal value is 2131689472 + 740 =
   * 2131690212, still below Integer.MAX_VALUE (2147483647), so every constant fits in a positive
   * int.
   */
  public static final int zero=0x7f0f02e4;
}
