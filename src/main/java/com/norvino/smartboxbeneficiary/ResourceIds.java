/*
 * Binds 1751 names to fixed int values so that other code can refer to each number by name. The
 * class has no methods and no state besides these static constants. Names appear in ASCII order,
 * which puts capitals before the underscore and the underscore before lowercase letters, and
 * values rise with that order from 2131361792 to 2131363543. Of the fields, 1051 take their value
 * in the declaration and are compile-time constants. The other 700 are blank finals that the
 * static initializer at the end assigns, in the same order, with numbers that fill the gaps left
 * between the first group's values.
 */
package com.norvino.smartboxbeneficiary;

/**
 * The class is final, so it cannot be subclassed, but no constructor is written, so Java supplies
 * a public no-argument one. An instance can therefore be created, yet it carries nothing, because
 * every field is static. Values are reached as ResourceIds.NAME; the class has no lookup from a
 * number back to a name.
 */
public final class ResourceIds {
  /**
   * The uppercase names come first because ASCII puts capitals before lowercase letters. Starting
   * from AFRIKAANS at 2131361792, each following field takes the next integer, so VOIP, 68 fields
   * further on, holds 2131361792 + 68 = 2131361860.
   */
  public static final int AFRIKAANS = 2131361792;
  public static final int ALT = 2131361793;
  public static final int ARABIC = 2131361794;
  public static final int BENGALI = 2131361795;
  public static final int BOTTOM_END = 2131361796;
  public static final int BOTTOM_START = 2131361797;
  /**
   * CENTER differs from the lowercase center further down only by case. Java names are
   * case-sensitive, so these are two fields with different values: 2131361798 here and 2131362418
   * there. Writing one name where the other was meant compiles without complaint and yields the
   * other number.
   */
  public static final int CENTER = 2131361798;
  public static final int CHINESE_SIMPLIFIED = 2131361799;
  public static final int CHINESE_TRADITIONAL = 2131361800;
  public static final int CTRL = 2131361801;
  public static final int CZECH = 2131361802;
  public static final int DUTCH = 2131361803;
  public static final int ENGLISH = 2131361804;
  public static final int FARSI = 2131361805;
  /**
   * A name that is a prefix of another sorts first. So FIXED_LINE (2131361806) comes just before
   * FIXED_LINE_OR_MOBILE (2131361807), and each longer name takes the next value.
   */
  public static final int FIXED_LINE = 2131361806;
  public static final int FIXED_LINE_OR_MOBILE = 2131361807;
  public static final int FRENCH = 2131361808;
  public static final int FUNCTION = 2131361809;
  public static final int GERMAN = 2131361810;
  public static final int GREEK = 2131361811;
  public static final int GUJARATI = 2131361812;
  public static final int HEBREW = 2131361813;
  public static final int HINDI = 2131361814;
  public static final int INDONESIA = 2131361815;
  public static final int ITALIAN = 2131361816;
  public static final int JAPANESE = 2131361817;
  public static final int KOREAN = 2131361818;
  /**
   * LEFT (2131361819) and the lowercase left (2131362606) are separate fields that differ only in
   * case. The same holds for RIGHT and right below.
   */
  public static final int LEFT = 2131361819;
  /**
   * The fifteen LOCALE_, NETWORK_ and SIM_ names are not adjacent in numbering, because other
   * names sort between their prefixes. LOCALE_SIM_NETWORK at 2131361824 is followed by META and
   * MOBILE before NETWORK_LOCALE reaches 2131361827, and PAGER through SHIFT come before
   * SIM_LOCALE at 2131361842. Arithmetic across these groups, such as LOCALE_ONLY + 5, therefore
   * lands on META (2131361822 + 5 = 2131361827 is NETWORK_LOCALE), not on a related name.
   */
  public static final int LOCALE_NETWORK = 2131361820;
  public static final int LOCALE_NETWORK_SIM = 2131361821;
  public static final int LOCALE_ONLY = 2131361822;
  public static final int LOCALE_SIM = 2131361823;
  public static final int LOCALE_SIM_NETWORK = 2131361824;
  public static final int META = 2131361825;
  public static final int MOBILE = 2131361826;
  public static final int NETWORK_LOCALE = 2131361827;
  public static final int NETWORK_LOCALE_SIM = 2131361828;
  public static final int NETWORK_ONLY = 2131361829;
  public static final int NETWORK_SIM = 2131361830;
  public static final int NETWORK_SIM_LOCALE = 2131361831;
  public static final int PAGER = 2131361832;
  public static final int PERSONAL_NUMBER = 2131361833;
  public static final int POLISH = 2131361834;
  public static final int PORTUGUESE = 2131361835;
  public static final int PREMIUM_RATE = 2131361836;
  public static final int PUNJABI = 2131361837;
  /**
   * RIGHT (2131361838) and the lowercase right (2131362881) are different fields, 1043 apart, even
   * though their names differ only in case.
   */
  public static final int RIGHT = 2131361838;
  public static final int RUSSIAN = 2131361839;
  public static final int SHARED_COST = 2131361840;
  public static final int SHIFT = 2131361841;
  public static final int SIM_LOCALE = 2131361842;
  public static final int SIM_LOCALE_NETWORK = 2131361843;
  public static final int SIM_NETWORK = 2131361844;
  public static final int SIM_NETWORK_LOCALE = 2131361845;
  public static final int SIM_ONLY = 2131361846;
  public static final int SLOVAK = 2131361847;
  public static final int SPANISH = 2131361848;
  public static final int SWEDISH = 2131361849;
  public static final int SYM = 2131361850;
  public static final int TOLL_FREE = 2131361851;
  public static final int TOP_END = 2131361852;
  public static final int TOP_START = 2131361853;
  public static final int TURKISH = 2131361854;
  public static final int UAN = 2131361855;
  public static final int UKRAINIAN = 2131361856;
  public static final int UNKNOWN = 2131361857;
  public static final int UZBEK = 2131361858;
  public static final int VOICEMAIL = 2131361859;
  public static final int VOIP = 2131361860;
  /**
   * This field takes 2131361861, one past VOIP, so the uppercase and lowercase runs share one
   * numbering with no break between them.
   */
  public static final int accessibility_action_clickable_span = 2131361861;
  /**
   * Numbered suffixes sort as text, not as numbers. After _1 (2131361863) come _10 through _19
   * (2131361864 to 2131361873), and only then _2 at 2131361874. Deriving a value from the suffix,
   * for example _0 plus 2, gives 2131361864, which is _10 and not _2.
   */
  public static final int accessibility_custom_action_0 = 2131361862;
  public static final int accessibility_custom_action_1 = 2131361863;
  public static final int accessibility_custom_action_10 = 2131361864;
  public static final int accessibility_custom_action_11 = 2131361865;
  public static final int accessibility_custom_action_12 = 2131361866;
  public static final int accessibility_custom_action_13 = 2131361867;
  public static final int accessibility_custom_action_14 = 2131361868;
  public static final int accessibility_custom_action_15 = 2131361869;
  public static final int accessibility_custom_action_16 = 2131361870;
  public static final int accessibility_custom_action_17 = 2131361871;
  public static final int accessibility_custom_action_18 = 2131361872;
  public static final int accessibility_custom_action_19 = 2131361873;
  /**
   * _2 holds 2131361874, eleven above _1, because the ten names _10 to _19 sort between them.
   */
  public static final int accessibility_custom_action_2 = 2131361874;
  public static final int accessibility_custom_action_20 = 2131361875;
  public static final int accessibility_custom_action_21 = 2131361876;
  public static final int accessibility_custom_action_22 = 2131361877;
  public static final int accessibility_custom_action_23 = 2131361878;
  public static final int accessibility_custom_action_24 = 2131361879;
  public static final int accessibility_custom_action_25 = 2131361880;
  public static final int accessibility_custom_action_26 = 2131361881;
  public static final int accessibility_custom_action_27 = 2131361882;
  public static final int accessibility_custom_action_28 = 2131361883;
  public static final int accessibility_custom_action_29 = 2131361884;
  public static final int accessibility_custom_action_3 = 2131361885;
  public static final int accessibility_custom_action_30 = 2131361886;
  /**
   * _31 at 2131361887 is followed directly by _4 at 2131361888, because the string "31" sorts
   * before "4".
   */
  public static final int accessibility_custom_action_31 = 2131361887;
  public static final int accessibility_custom_action_4 = 2131361888;
  public static final int accessibility_custom_action_5 = 2131361889;
  public static final int accessibility_custom_action_6 = 2131361890;
  public static final int accessibility_custom_action_7 = 2131361891;
  public static final int accessibility_custom_action_8 = 2131361892;
  public static final int accessibility_custom_action_9 = 2131361893;
  /**
   * action0 precedes action_bar because the digit 0 (ASCII 48) sorts before the underscore (95).
   * That is why action0 holds 2131361894 and action_bar holds the next value.
   */
  public static final int action0 = 2131361894;
  public static final int action_bar = 2131361895;
  public static final int action_bar_activity_content = 2131361896;
  public static final int action_bar_container = 2131361897;
  public static final int action_bar_root = 2131361898;
  public static final int action_bar_spinner = 2131361899;
  public static final int action_bar_subtitle = 2131361900;
  public static final int action_bar_title = 2131361901;
  public static final int action_close = 2131361902;
  public static final int action_container = 2131361903;
  public static final int action_context_bar = 2131361904;
  public static final int action_divider = 2131361905;
  public static final int action_favourite_activity_details = 2131361906;
  public static final int action_favourites_box_details_options_menu = 2131361907;
  public static final int action_favourites_box_details_sort_menu = 2131361908;
  public static final int action_image = 2131361909;
  public static final int action_menu_divider = 2131361910;
  public static final int action_menu_presenter = 2131361911;
  public static final int action_mode_bar = 2131361912;
  public static final int action_mode_bar_stub = 2131361913;
  public static final int action_mode_close_button = 2131361914;
  public static final int action_more_options = 2131361915;
  public static final int action_sort = 2131361916;
  public static final int action_sort_self_redeem = 2131361917;
  public static final int action_text = 2131361918;
  /**
   * actions sorts after every action_ name because the underscore (95) is lower than s (115). It
   * therefore follows action_text (2131361918) with 2131361919.
   */
  public static final int actions = 2131361919;
  public static final int activities_detail_date_picker_booking_info_banner = 2131361920;
  public static final int activities_detail_date_picker_bottom_shadow = 2131361921;
  public static final int activities_detail_date_picker_button_container = 2131361922;
  public static final int activities_detail_date_picker_calendar_container = 2131361923;
  public static final int activities_detail_date_picker_select_date_button = 2131361924;
  public static final int activities_detail_date_picker_syntax_available = 2131361925;
  public static final int activities_detail_date_picker_syntax_container = 2131361926;
  public static final int activities_detail_date_picker_syntax_provisional = 2131361927;
  public static final int activities_detail_date_picker_toolbar = 2131361928;
  public static final int activities_detail_date_picker_toolbar_clear = 2131361929;
  public static final int activities_detail_date_picker_toolbar_separator = 2131361930;
  public static final int activities_detail_date_picker_top_shadow = 2131361931;
  public static final int activities_pager_container = 2131361932;
  public static final int activities_pager_pager = 2131361933;
  /**
   * From AFRIKAANS up to here, each field takes the next integer, so this one holds 2131361792 +
   * 142 = 2131361934. After this point the numbers in this block begin to skip values, and the
   * static initializer assigns those skipped values.
   */
  public static final int activities_pager_toolbar = 2131361934;
  /**
   * The skipped value 2131361935 belongs to activity_activity_details_about, a blank final that
   * the static initializer assigns first. It sorts between activities_pager_toolbar and this name,
   * so here the two groups together form one ascending run.
   */
  public static final int activity_activity_details_people_toolbar_constraint_layout = 2131361936;
  public static final int activity_activity_details_restrictions_item_bullet = 2131361937;
  /**
   * The values 2131361938 and 2131361939, which lie between the bullet (2131361937) and this
   * title, go to the static fields restrictions_item_text and restrictions_recycler_view. A number
   * written here that reused either value would make two names equal.
   */
  public static final int activity_activity_details_restrictions_title = 2131361940;
  public static final int activity_booking_review_details_root_layout = 2131361941;
  public static final int activity_bundle_success_item = 2131361942;
  /**
   * The values 2131361943 and 2131361944 go to the image and text fields of
   * activity_bundle_success_item, set in the static initializer. They sort after
   * activity_bundle_success_item (2131361942) because a prefix comes before its extensions.
   */
  public static final int activity_chooser_view_content = 2131361945;
  public static final int activity_details_bottom_gradient = 2131361946;
  /**
   * The extra_night_banner names alternate between the two groups. The banner itself is 2131361955
   * (static), the arrow is 2131361956 (here), clickable_area is 2131361957 (static), icon is
   * 2131361958 (here), text is 2131361959 (static) and title is 2131361960 (here).
   */
  public static final int activity_details_extra_night_banner_arrow = 2131361956;
  public static final int activity_details_extra_night_banner_icon = 2131361958;
  /**
   * The five values 2131361961 to 2131361965 after this title go to footer, fragment_container,
   * included_component, included_label and loading_background in the static initializer.
   */
  public static final int activity_details_extra_night_banner_title = 2131361960;
  public static final int activity_details_location = 2131361966;
  public static final int activity_details_location_map = 2131361967;
  public static final int activity_details_location_partner_name = 2131361971;
  public static final int activity_details_people_toolbar = 2131361974;
  public static final int activity_details_people_toolbar_guest_icon = 2131361981;
  public static final int activity_details_people_toolbar_guest_text = 2131361982;
  public static final int activity_details_plus_bar = 2131361983;
  public static final int activity_details_plus_bar_divider = 2131361984;
  public static final int activity_details_plus_bar_title = 2131361986;
  public static final int activity_details_reviews_label = 2131361993;
  public static final int activity_details_root_layout = 2131361996;
  public static final int activity_details_supplemental_charges_title = 2131362002;
  public static final int activity_details_toolbar_collapsing_layout = 2131362004;
  public static final int activity_details_toolbar_content = 2131362005;
  public static final int activity_details_top_gradient = 2131362007;
  /**
   * activity_map_call (2131362010, static) sorts before this container because "ca" precedes "co".
   * The static directions and fab fields then take 2131362012 and 2131362013, between this field
   * and footer_background.
   */
  public static final int activity_map_container = 2131362011;
  public static final int activity_map_footer_background = 2131362014;
  public static final int activity_map_map = 2131362015;
  /**
   * Nine values, 2131362022 to 2131362030, lie between content_background (2131362021) and
   * toolbar_subtitle (2131362031). All of them are assigned in the static initializer to the
   * create_account, email, password, terms and toolbar fields that share this prefix.
   */
  public static final int activity_register_beneficiary_content_background = 2131362021;
  public static final int activity_register_beneficiary_toolbar_subtitle = 2131362031;
  public static final int activity_register_beneficiary_toolbar_title = 2131362032;
  /**
   * The sixteen values 2131362033 to 2131362048 that come before this title belong to the static
   * fields from activity_sort_custom through activity_webview_payment_upsell_progress_bar_id. None
   * of them is a compile-time constant.
   */
  public static final int activity_webview_payment_upsell_title = 2131362049;
  public static final int activity_webview_payment_upsell_toolbar_container = 2131362050;
  public static final int activity_webview_toolbar_container = 2131362054;
  /**
   * add, at 2131362056, begins a run of fifteen consecutive values that ends with barrier at
   * 2131362070. No static value falls inside this run.
   */
  public static final int add = 2131362056;
  public static final int adjust_height = 2131362057;
  public static final int adjust_width = 2131362058;
  /**
   * Capitals inside a name also sort by ASCII code. alertTitle (2131362059) sits between
   * adjust_width and alignBounds because e precedes i at the third letter; the capital T does not
   * decide its place.
   */
  public static final int alertTitle = 2131362059;
  public static final int alignBounds = 2131362060;
  public static final int alignMargins = 2131362061;
  public static final int all = 2131362062;
  public static final int always = 2131362063;
  public static final int amu_text = 2131362064;
  public static final int appbar = 2131362065;
  public static final int arrival_date = 2131362066;
  public static final int async = 2131362067;
  public static final int auto = 2131362068;
  public static final int automatic = 2131362069;
  public static final int barrier = 2131362070;
  /**
   * base_layout_container, set in the static initializer to 2131362071, sorts between barrier and
   * bed_banks_calendar_image. That is why this field takes 2131362072.
   */
  public static final int bed_banks_calendar_image = 2131362072;
  public static final int beginning = 2131362073;
  public static final int bettermovementmethod_highlight_background_span = 2131362074;
  public static final int blocking = 2131362075;
  /**
   * From beginning (2131362073) through booking_info_banner_close_button (2131362106), each field
   * adds one. This is a run of 34 fields with no static value inside it.
   */
  public static final int booking_details_activity_name = 2131362076;
  public static final int booking_details_checkin_label = 2131362077;
  public static final int booking_details_checkin_text = 2131362078;
  public static final int booking_details_checkout_label = 2131362079;
  public static final int booking_details_checkout_text = 2131362080;
  public static final int booking_details_components = 2131362081;
  public static final int booking_details_container = 2131362082;
  public static final int booking_details_email_label = 2131362083;
  public static final int booking_details_email_text = 2131362084;
  public static final int booking_details_guests_label = 2131362085;
  public static final int booking_details_guests_persons_icon = 2131362086;
  public static final int booking_details_guests_text = 2131362087;
  public static final int booking_details_guideline = 2131362088;
  public static final int booking_details_name_label = 2131362089;
  public static final int booking_details_name_text = 2131362090;
  public static final int booking_details_partner_address = 2131362091;
  public static final int booking_details_phone_number_label = 2131362092;
  public static final int booking_details_phone_number_text = 2131362093;
  public static final int booking_details_question_included = 2131362094;
  public static final int booking_details_restrictions = 2131362095;
  public static final int booking_details_restrictions_bottom_separator = 2131362096;
  public static final int booking_details_restrictions_top_separator = 2131362097;
  public static final int booking_details_special_requests_group = 2131362098;
  public static final int booking_details_special_requests_info_icon = 2131362099;
  public static final int booking_details_special_requests_label = 2131362100;
  public static final int booking_details_special_requests_partner_text = 2131362101;
  public static final int booking_details_special_requests_text = 2131362102;
  public static final int booking_details_supplemental_charges = 2131362103;
  public static final int booking_details_supplemental_charges_top_separator = 2131362104;
  public static final int booking_details_your_details = 2131362105;
  /**
   * The next four values, 2131362107 to 2131362110, go to the banner's color_marker, icon and
   * message fields and to booking_location, all in the static initializer. booking_map therefore
   * lands on 2131362111.
   */
  public static final int booking_info_banner_close_button = 2131362106;
  public static final int booking_map = 2131362111;
  public static final int booking_personal_details_cancellation_policy = 2131362112;
  public static final int booking_personal_details_checkbox_terms = 2131362113;
  public static final int booking_personal_details_continue_button = 2131362114;
  public static final int booking_personal_details_continue_button_top_margin = 2131362115;
  public static final int booking_personal_details_form_inputs = 2131362116;
  public static final int booking_personal_details_layout = 2131362117;
  public static final int booking_personal_details_scrollview = 2131362118;
  public static final int booking_personal_details_terms_and_cancellation_separator = 2131362119;
  public static final int booking_personal_details_terms_conditions = 2131362120;
  public static final int booking_personal_details_toolbar = 2131362121;
  public static final int booking_review_card = 2131362122;
  public static final int booking_review_card_icon = 2131362123;
  public static final int booking_review_card_message = 2131362124;
  public static final int booking_review_loading_container = 2131362125;
  public static final int booking_review_request_booking_button = 2131362126;
  public static final int booking_review_request_booking_container = 2131362127;
  public static final int booking_review_scrollview = 2131362128;
  public static final int booking_review_step = 2131362129;
  public static final int booking_review_title = 2131362130;
  public static final int booking_review_toolbar = 2131362131;
  public static final int booking_review_view = 2131362132;
  public static final int booking_summary_gradient = 2131362133;
  public static final int booking_summary_header = 2131362134;
  public static final int booking_summary_icon = 2131362135;
  public static final int booking_summary_message = 2131362136;
  public static final int booking_summary_root_layout = 2131362137;
  public static final int booking_summary_scrollview = 2131362138;
  public static final int booking_summary_title = 2131362139;
  public static final int booking_summary_toolbar = 2131362140;
  /**
   * bottom (2131362141) precedes every bottom_sheet_ name because a prefix sorts first. The static
   * bottom_sheet_extra_nights_description_textView takes 2131362144, between the container
   * (2131362143) and the image (2131362145).
   */
  public static final int bottom = 2131362141;
  public static final int bottom_sheet_bed_banks_dates_not_available_container = 2131362142;
  public static final int bottom_sheet_extra_nights_container = 2131362143;
  public static final int bottom_sheet_extra_nights_image = 2131362145;
  public static final int bottom_sheet_source_box_info_background = 2131362146;
  public static final int bottom_sheet_source_box_info_guideline = 2131362149;
  /**
   * The source_box_info names alternate between the groups. background is 2131362146 (here),
   * button and description are 2131362147 and 2131362148 (static), guideline is 2131362149 (here),
   * image is 2131362150 (static), and this root_layout is 2131362151.
   */
  public static final int bottom_sheet_source_box_info_root_layout = 2131362151;
  public static final int box_details_activities_loading = 2131362152;
  public static final int box_details_activities_noresults_text = 2131362154;
  public static final int box_details_before_already_have_an_account_text = 2131362158;
  public static final int box_details_before_create_an_account_text = 2131362159;
  public static final int box_details_before_input_title = 2131362161;
  public static final int box_details_before_parent_layout = 2131362164;
  public static final int box_details_card = 2131362166;
  public static final int box_details_collapsing = 2131362167;
  public static final int box_details_container = 2131362168;
  public static final int box_details_coordinator_container = 2131362169;
  public static final int box_details_covid_banner_description = 2131362171;
  public static final int box_details_covid_banner_image = 2131362172;
  public static final int box_details_covid_banner_title = 2131362174;
  public static final int box_details_date_picker_container = 2131362176;
  public static final int box_details_empty = 2131362177;
  /**
   * box_details_empty (2131362177) and its description (2131362179) sit on either side of
   * empty_button (2131362178, static), because b sorts before d.
   */
  public static final int box_details_empty_description = 2131362179;
  public static final int box_details_empty_image = 2131362180;
  public static final int box_details_experience_list_plus = 2131362182;
  /**
   * box_details_plus_covid_overlay_layout (2131362188, static) sorts before this header. The
   * thirteen values 2131362191 to 2131362203, which follow the header background, go to the static
   * header_container, date, divider_dot, filter, tablayout and toolbar fields.
   */
  public static final int box_details_plus_header = 2131362189;
  public static final int box_details_plus_header_background = 2131362190;
  public static final int box_details_plus_intro_header_icon = 2131362204;
  public static final int box_details_plus_intro_header_text = 2131362205;
  /**
   * The ten static values 2131362206 to 2131362215 go to intro_header_title and the
   * plus_normal_list_ fields. They sit between intro_header_text at 2131362205 and this loading
   * view.
   */
  public static final int box_details_plus_normal_loading_view = 2131362216;
  public static final int box_details_plus_plus_loading_view = 2131362219;
  public static final int box_details_promotional_banner_icon = 2131362224;
  public static final int box_details_refine_results_empty_description = 2131362228;
  public static final int box_details_refine_results_empty_image = 2131362229;
  public static final int box_details_relative_layout = 2131362230;
  /**
   * The four values just below this one, 2131362231 to 2131362234, are search, search_bar, sort
   * and voucher from the static initializer. "with" sorts after "voucher", which gives this field
   * 2131362235.
   */
  public static final int box_details_with_plus_on_all_tab_loading_view = 2131362235;
  public static final int box_map_plus_experience_list_background = 2131362240;
  public static final int box_map_plus_header = 2131362242;
  public static final int box_map_plus_map = 2131362245;
  public static final int box_options_background = 2131362252;
  public static final int box_options_content_layout = 2131362255;
  /**
   * box_options_expire (2131362259, static) sorts before guide_line because e precedes g. The
   * static img_expire and img_voucher fields then take 2131362261 and 2131362262.
   */
  public static final int box_options_guide_line = 2131362260;
  public static final int box_options_layout = 2131362263;
  public static final int box_options_toolbar_layout = 2131362271;
  /**
   * box_pass_back (2131362273) is a prefix of every box_pass_back_ name, so it sorts first. The
   * answers then run as follows: 1a at 2131362274 and 1b at 2131362275 (static), 2 at 2131362276
   * (here), 3 at 2131362277 (static) and 4 at 2131362278 (here).
   */
  public static final int box_pass_back = 2131362273;
  public static final int box_pass_back_answer2 = 2131362276;
  public static final int box_pass_back_answer4 = 2131362278;
  public static final int box_pass_back_background = 2131362279;
  public static final int box_pass_back_conf_code_message = 2131362280;
  public static final int box_pass_back_confirmation_label = 2131362281;
  public static final int box_pass_back_confirmation_number = 2131362282;
  public static final int box_pass_back_flip_button = 2131362283;
  public static final int box_pass_back_gradient = 2131362284;
  public static final int box_pass_back_grid_voucher_info = 2131362285;
  public static final int box_pass_back_header_background = 2131362286;
  /**
   * box_pass_back_include (2131362287, static) sorts just before intro because "inc" precedes
   * "int".
   */
  public static final int box_pass_back_intro = 2131362288;
  public static final int box_pass_back_question1 = 2131362289;
  public static final int box_pass_back_question2 = 2131362290;
  public static final int box_pass_back_question3 = 2131362291;
  public static final int box_pass_back_question4 = 2131362292;
  public static final int box_pass_back_scroll = 2131362293;
  public static final int box_pass_back_title = 2131362294;
  public static final int box_pass_back_voucher_number = 2131362296;
  public static final int box_pass_background = 2131362297;
  public static final int box_pass_box_label = 2131362298;
  public static final int box_pass_custom_tab_layout = 2131362299;
  /**
   * The six static fields from box_pass_expire_inactive_include to box_pass_front take 2131362300
   * to 2131362305. They sit between custom_tab_layout (2131362299) and this gradient.
   */
  public static final int box_pass_gradient = 2131362306;
  public static final int box_pass_guests_label = 2131362309;
  public static final int box_pass_header_background = 2131362310;
  public static final int box_pass_ic_people = 2131362312;
  public static final int box_pass_logo = 2131362313;
  public static final int box_pass_parent_layout = 2131362314;
  public static final int box_pass_partner_confirmation_label = 2131362317;
  public static final int box_pass_partner_container = 2131362318;
  public static final int box_pass_partner_grid = 2131362320;
  public static final int box_pass_partner_info_container = 2131362321;
  public static final int box_pass_partner_tab_layout = 2131362324;
  public static final int box_pass_partner_view_pager = 2131362326;
  public static final int box_pass_redeemed_info_include = 2131362329;
  public static final int box_pass_scroll = 2131362330;
  public static final int box_pass_scroll_container = 2131362331;
  public static final int box_pass_self_redeem_confirmation_label = 2131362334;
  public static final int box_pass_self_redeem_grid = 2131362335;
  public static final int box_pass_self_redeem_message = 2131362336;
  public static final int box_pass_self_redeem_voucher_label = 2131362337;
  /**
   * box_pass_status (2131362340, static) is a prefix of status_group and status_label, so it comes
   * before both. box_pass_title follows at 2131362343, and the bundle_success_screen_ names start
   * at 2131362344.
   */
  public static final int box_pass_status_group = 2131362341;
  public static final int box_pass_status_label = 2131362342;
  /**
   * The static bundle_success_screen_box_image (2131362344) is a prefix of this name and of
   * box_image_success (2131362346), so its value sits just below both.
   */
  public static final int bundle_success_screen_box_image_margin_bottom = 2131362345;
  public static final int bundle_success_screen_box_image_success = 2131362346;
  public static final int bundle_success_screen_greeting = 2131362348;
  public static final int bundle_success_screen_left_circle = 2131362349;
  public static final int bundle_success_screen_left_circle_margin = 2131362350;
  public static final int bundle_success_screen_right_circle = 2131362353;
  public static final int bundle_success_screen_right_circle_margin = 2131362354;
  public static final int bundle_success_screen_separator_line = 2131362355;
  public static final int bundle_success_screen_title = 2131362357;
  public static final int buttonPanel = 2131362359;
  public static final int calendar = 2131362360;
  /**
   * calendar_day_in_month and calendar_day_included (2131362363 and 2131362364, static) come
   * before this layout because i precedes l. calendar_day_price (2131362366, static) follows it.
   */
  public static final int calendar_day_layout = 2131362365;
  public static final int calendar_day_top_group = 2131362367;
  /**
   * The 25 values 2131362368 to 2131362392 that come before cancel_action belong to the static
   * calendar_ weekday, month and week fields. calendar_day_top_group at 2131362367 bounds that run
   * from below.
   */
  public static final int cancel_action = 2131362393;
  public static final int cancel_button = 2131362394;
  public static final int cancel_reservation_button = 2131362395;
  public static final int cancel_reservation_description_textView = 2131362396;
  public static final int cancel_reservation_imageView = 2131362397;
  public static final int cancel_reservation_scrollView = 2131362398;
  public static final int cancel_reservation_spinner = 2131362399;
  public static final int cancel_reservation_spinner_title_textView = 2131362400;
  /**
   * cancel_reservation_toolbar at 2131362402 (static) follows title_textView because "ti" sorts
   * before "to". The two static cancellation_policy_ fields then take 2131362403 and 2131362404.
   */
  public static final int cancel_reservation_title_textView = 2131362401;
  public static final int cancellation_policy_title = 2131362405;
  public static final int cancelled_reservation_box_success = 2131362407;
  public static final int cancelled_reservation_screen_container = 2131362408;
  public static final int cancelled_reservation_screen_message = 2131362410;
  public static final int cancelled_reservation_screen_scroll = 2131362411;
  public static final int cancelled_reservation_title = 2131362413;
  public static final int card_container = 2131362414;
  public static final int card_separator = 2131362415;
  public static final int card_title = 2131362416;
  public static final int card_view = 2131362417;
  /**
   * center is a prefix of centerCrop, center_horizontal and center_vertical, so it takes the
   * lowest of the four values, 2131362418. centerCrop comes next because C (67) sorts before the
   * underscore (95).
   */
  public static final int center = 2131362418;
  public static final int centerCrop = 2131362419;
  public static final int center_horizontal = 2131362420;
  public static final int center_vertical = 2131362421;
  public static final int chains = 2131362422;
  public static final int checkbox = 2131362423;
  public static final int checked = 2131362424;
  public static final int chip = 2131362425;
  public static final int chip_group = 2131362426;
  public static final int chronometer = 2131362427;
  /**
   * clear_text (2131362428) and clip_horizontal (2131362430) leave 2131362429 for the static
   * click_interceptor, because "clic" sorts between "clea" and "clip".
   */
  public static final int clear_text = 2131362428;
  public static final int clip_horizontal = 2131362430;
  public static final int clip_vertical = 2131362431;
  public static final int cluster_image = 2131362432;
  public static final int collapseActionView = 2131362433;
  public static final int color = 2131362434;
  public static final int confirm_button = 2131362435;
  public static final int container = 2131362436;
  public static final int content = 2131362437;
  public static final int contentPanel = 2131362438;
  public static final int coordinator = 2131362439;
  public static final int countryCodeHolder = 2131362440;
  /**
   * This container sorts after the country_picker_ fields (2131362441 and 2131362442, static)
   * because "picker_" and "picket" first differ at r versus t. It therefore takes 2131362443.
   */
  public static final int country_picket_container = 2131362443;
  public static final int custom = 2131362444;
  public static final int customPanel = 2131362445;
  public static final int custom_toast_container = 2131362446;
  public static final int cut = 2131362447;
  public static final int dark = 2131362448;
  public static final int date_picker_actions = 2131362449;
  public static final int date_picker_constraint_layout = 2131362450;
  public static final int decor_content_parent = 2131362451;
  public static final int default_activity_button = 2131362452;
  public static final int design_bottom_sheet = 2131362454;
  public static final int design_menu_item_action_area = 2131362455;
  public static final int design_menu_item_action_area_stub = 2131362456;
  public static final int design_menu_item_text = 2131362457;
  public static final int design_navigation_view = 2131362458;
  /**
   * The eight dev_ fields, 2131362459 to 2131362466, are all static. They sort between
   * design_navigation_view (2131362458) and dimensions because "des" precedes "dev" and "dev"
   * precedes "dim".
   */
  public static final int dimensions = 2131362467;
  public static final int direct = 2131362468;
  public static final int disableHome = 2131362469;
  public static final int drop = 2131362470;
  public static final int dropdown_menu = 2131362471;
  public static final int editText_search = 2131362472;
  public static final int edit_query = 2131362473;
  /**
   * This layout sits between empty_state_buy_a_box_button (2131362475) and
   * empty_state_pull_to_refresh (2131362477), both static. emailTxt (2131362474) sorts before all
   * three because "ema" precedes "emp".
   */
  public static final int empty_state_layout = 2131362476;
  public static final int end = 2131362479;
  public static final int end_guideline = 2131362480;
  public static final int end_padder = 2131362481;
  public static final int enterAlways = 2131362482;
  public static final int enterAlwaysCollapsed = 2131362483;
  public static final int error_box_dialog_message = 2131362484;
  public static final int error_box_dialog_title = 2131362485;
  public static final int exitUntilCollapsed = 2131362486;
  public static final int expand_activities_button = 2131362487;
  public static final int expanded_menu = 2131362488;
  public static final int experience_component_bullet = 2131362489;
  public static final int experience_component_separator_line = 2131362491;
  public static final int experience_info_separator = 2131362493;
  public static final int experience_info_text = 2131362494;
  /**
   * expire_inactive_barcode (2131362495, static) is a prefix of this label and takes the value
   * just below it. conf_code follows at 2131362497.
   */
  public static final int expire_inactive_barcode_label = 2131362496;
  public static final int expire_inactive_confirmation_label = 2131362498;
  public static final int fade = 2131362502;
  public static final int fastscroll = 2131362503;
  /**
   * The eight static favourites_activity_ fields from empty_button to message_tv take 2131362504
   * to 2131362511. rv and toolbar, which sort after nested_scroll_view, take 2131362513 and
   * 2131362514.
   */
  public static final int favourites_activity_nested_scroll_view = 2131362512;
  public static final int fill = 2131362515;
  public static final int fill_horizontal = 2131362516;
  public static final int fill_vertical = 2131362517;
  public static final int filled = 2131362518;
  public static final int filter_chip = 2131362519;
  public static final int fitCenter = 2131362520;
  public static final int fitToContents = 2131362521;
  public static final int fitXY = 2131362522;
  public static final int fixed = 2131362523;
  /**
   * focusHolder (2131362524, static) sits between fixed and forever because "fi" precedes "fo" and
   * "foc" precedes "for".
   */
  public static final int forever = 2131362525;
  public static final int form_personal_details_container = 2131362526;
  /**
   * phone_country_code_input (2131362533, static) comes before this underline because i precedes
   * u. phone_input and phone_layout then take 2131362535 and 2131362536, because "phone_c" sorts
   * before "phone_i".
   */
  public static final int form_personal_details_phone_country_code_underline = 2131362534;
  public static final int form_personal_details_special_request_layout = 2131362538;
  public static final int form_personal_details_title = 2131362540;
  public static final int fragment_container_view_tag = 2131362541;
  /**
   * The four static free_cancellation_ fields take 2131362542 to 2131362545. They come after
   * fragment_container_view_tag (2131362541) because "fra" precedes "fre".
   */
  public static final int full_native_message = 2131362546;
  public static final int full_review = 2131362547;
  public static final int full_skeleton_review = 2131362548;
  public static final int ghost_view = 2131362549;
  public static final int ghost_view_holder = 2131362550;
  public static final int glide_custom_view_target_tag = 2131362551;
  public static final int gone = 2131362552;
  public static final int group_divider = 2131362554;
  public static final int groups = 2131362555;
  public static final int hardware = 2131362556;
  public static final int hideable = 2131362557;
  public static final int home = 2131362558;
  public static final int homeAsUp = 2131362559;
  /**
   * homepage_boxlist (2131362560, static) precedes homepage_container because b precedes c.
   * pull_to_refresh and toolbar, also static, take 2131362562 and 2131362563.
   */
  public static final int homepage_container = 2131362561;
  public static final int horizontal = 2131362564;
  public static final int horizontal_center_guideline = 2131362565;
  public static final int hybrid = 2131362566;
  public static final int icon = 2131362567;
  public static final int icon_group = 2131362568;
  public static final int icon_only = 2131362569;
  public static final int ifRoom = 2131362570;
  public static final int image = 2131362571;
  public static final int imageView_arrow = 2131362572;
  public static final int image_flag = 2131362573;
  public static final int image_id = 2131362574;
  public static final int image_no_boxes = 2131362575;
  public static final int img_clear_query = 2131362576;
  public static final int img_dismiss = 2131362577;
  public static final int info = 2131362578;
  public static final int info_text_id = 2131362579;
  public static final int input_digit = 2131362580;
  public static final int input_layout_digit = 2131362581;
  public static final int invisible = 2131362583;
  public static final int italic = 2131362584;
  public static final int item1 = 2131362585;
  public static final int item_touch_helper_previous_elevation = 2131362586;
  public static final int labeled = 2131362587;
  public static final int landing_activity_group = 2131362588;
  /**
   * The landing_fragment_ fields alternate between the groups. background, box_image and box_name
   * (2131362589 to 2131362591) are static, date_label is here, and date_text through stay_group
   * (2131362593 to 2131362600) are eight static values in a row.
   */
  public static final int landing_fragment_date_label = 2131362592;
  public static final int landing_toolbar = 2131362601;
  public static final int language_spinner = 2131362602;
  /**
   * largeLabel follows the static language_spinner_flag and language_spinner_text (2131362603 and
   * 2131362604) because "lar" sorts after "lan".
   */
  public static final int largeLabel = 2131362605;
  public static final int left = 2131362606;
  public static final int light = 2131362607;
  public static final int line1 = 2131362608;
  public static final int line3 = 2131362609;
  public static final int line_left = 2131362610;
  public static final int line_right = 2131362611;
  public static final int line_separator = 2131362612;
  public static final int linear_flag_border = 2131362613;
  public static final int linear_flag_holder = 2131362614;
  public static final int listMode = 2131362615;
  public static final int list_item = 2131362616;
  public static final int loading_layout_view = 2131362619;
  /**
   * loading_tip_container (2131362620, static) sits between loading_layout_view and loading_view
   * because "loading_t" precedes "loading_v".
   */
  public static final int loading_view = 2131362621;
  /**
   * The static login_ fields from login_button to login_terms_text hold 2131362623 to 2131362629.
   * login_title sorts after terms because e precedes i, and the static login_toolbar and
   * long_loading_text take 2131362631 and 2131362632.
   */
  public static final int login_title = 2131362630;
  public static final int lottie_layer_name = 2131362633;
  /**
   * map_container, at 2131362635, starts a run of consecutive values that ends with nav_settings
   * at 2131362694. This run covers sixty fields with no static value in between.
   */
  public static final int map_container = 2131362635;
  public static final int map_date_picker_container = 2131362636;
  public static final int map_experience_list = 2131362637;
  public static final int map_fab_location = 2131362638;
  public static final int map_loading = 2131362639;
  public static final int map_map = 2131362640;
  public static final int map_map_fab = 2131362641;
  public static final int map_map_fab_center = 2131362642;
  public static final int map_results_text = 2131362643;
  public static final int map_search = 2131362644;
  public static final int map_self_redeem_expanded_list_click_here = 2131362645;
  public static final int map_selfredeem_card = 2131362646;
  public static final int map_selfredeem_expanded_list_button = 2131362647;
  public static final int map_selfredeem_message = 2131362648;
  public static final int map_selfredeem_message_close = 2131362649;
  public static final int map_toolbar = 2131362650;
  public static final int masked = 2131362651;
  public static final int media_actions = 2131362652;
  public static final int menu_fav_button_iv_favourite = 2131362653;
  public static final int message = 2131362654;
  public static final int middle = 2131362655;
  public static final int mini = 2131362656;
  public static final int month_grid = 2131362657;
  public static final int month_navigation_bar = 2131362658;
  public static final int month_navigation_fragment_toggle = 2131362659;
  public static final int month_navigation_next = 2131362660;
  public static final int month_navigation_previous = 2131362661;
  public static final int month_title = 2131362662;
  public static final int more_filters = 2131362663;
  public static final int more_option_view_container = 2131362664;
  public static final int more_option_view_ic = 2131362665;
  public static final int mtrl_calendar_day_selector_frame = 2131362666;
  public static final int mtrl_calendar_days_of_week = 2131362667;
  public static final int mtrl_calendar_frame = 2131362668;
  public static final int mtrl_calendar_main_pane = 2131362669;
  public static final int mtrl_calendar_months = 2131362670;
  public static final int mtrl_calendar_selection_frame = 2131362671;
  public static final int mtrl_calendar_text_input_frame = 2131362672;
  public static final int mtrl_calendar_year_selector_frame = 2131362673;
  public static final int mtrl_card_checked_layer_id = 2131362674;
  public static final int mtrl_child_content_container = 2131362675;
  public static final int mtrl_internal_children_alpha_tag = 2131362676;
  public static final int mtrl_picker_fullscreen = 2131362677;
  public static final int mtrl_picker_header = 2131362678;
  public static final int mtrl_picker_header_selection_text = 2131362679;
  public static final int mtrl_picker_header_title_and_selection = 2131362680;
  public static final int mtrl_picker_header_toggle = 2131362681;
  public static final int mtrl_picker_text_input_date = 2131362682;
  public static final int mtrl_picker_text_input_range_end = 2131362683;
  public static final int mtrl_picker_text_input_range_start = 2131362684;
  public static final int mtrl_picker_title_text = 2131362685;
  public static final int multiply = 2131362686;
  public static final int nameTxt = 2131362687;
  public static final int nav_buy = 2131362688;
  public static final int nav_header_parent_layout = 2131362689;
  public static final int nav_help = 2131362690;
  public static final int nav_logout = 2131362691;
  public static final int nav_my_boxes = 2131362692;
  public static final int nav_register_box = 2131362693;
  public static final int nav_settings = 2131362694;
  /**
   * navigation and navigation_drawer_layout (2131362695 and 2131362696, static) sort after every
   * nav_ name because "nav_" precedes "navi". The footer follows the drawer layout because d
   * precedes f.
   */
  public static final int navigation_footer = 2131362697;
  public static final int navigation_header_container = 2131362698;
  /**
   * The three static fields navigation_privacy, navigation_stub and navigation_terms take
   * 2131362699 to 2131362701, after navigation_header_container.
   */
  public static final int network_loading_constraint = 2131362702;
  public static final int never = 2131362704;
  public static final int new_account_scrollview = 2131362705;
  public static final int new_detail_date_picker_bottom_shadow = 2131362706;
  public static final int new_detail_date_picker_calendar_button = 2131362707;
  public static final int new_detail_date_picker_calendar_button_separator = 2131362708;
  public static final int new_detail_date_picker_calendar_container = 2131362709;
  public static final int new_detail_date_picker_calendar_months_separator = 2131362710;
  public static final int new_detail_date_picker_check_in_label = 2131362711;
  public static final int new_detail_date_picker_check_in_toolbar = 2131362712;
  public static final int new_detail_date_picker_check_in_value = 2131362713;
  public static final int new_detail_date_picker_close_button = 2131362714;
  public static final int new_detail_date_picker_constraint_layout = 2131362715;
  public static final int new_detail_date_picker_months = 2131362716;
  public static final int new_detail_date_picker_top_shadow = 2131362717;
  public static final int noScroll = 2131362718;
  public static final int none = 2131362719;
  public static final int normal = 2131362720;
  public static final int notification_background = 2131362721;
  public static final int notification_main_column = 2131362722;
  public static final int notification_main_column_container = 2131362723;
  public static final int off = 2131362724;
  public static final int offline_container_left_image = 2131362727;
  public static final int offline_container_text = 2131362728;
  public static final int offline_container_title = 2131362729;
  /**
   * ok_button (2131362730, static) comes before on because k precedes n. on is a prefix of
   * onboarding_, so onboarding_background (2131362732, static) and onboarding_container
   * (2131362733) follow it.
   */
  public static final int on = 2131362731;
  public static final int onboarding_container = 2131362733;
  public static final int onboarding_pageindicator = 2131362736;
  public static final int options_container = 2131362740;
  public static final int or_text = 2131362741;
  public static final int outline = 2131362742;
  /**
   * The static overall_ratings_count, ratings_list and stars take 2131362744 to 2131362746, ahead
   * of this title. overall_ratings_toolbar (2131362748, static) follows it because "ti" precedes
   * "to".
   */
  public static final int overall_ratings_title = 2131362747;
  public static final int overall_ratings_view = 2131362749;
  public static final int packed = 2131362750;
  public static final int parallax = 2131362751;
  public static final int parent = 2131362752;
  public static final int parentPanel = 2131362753;
  public static final int parent_matrix = 2131362754;
  public static final int password_toggle = 2131362755;
  public static final int peekHeight = 2131362756;
  public static final int percent = 2131362757;
  public static final int pin = 2131362758;
  public static final int place_autocomplete_clear_button = 2131362759;
  public static final int place_autocomplete_powered_by_google = 2131362760;
  public static final int place_autocomplete_prediction_primary_text = 2131362761;
  public static final int place_autocomplete_prediction_secondary_text = 2131362762;
  public static final int place_autocomplete_progress = 2131362763;
  public static final int place_autocomplete_search_button = 2131362764;
  public static final int place_autocomplete_search_input = 2131362765;
  public static final int place_autocomplete_separator = 2131362766;
  public static final int places_autocomplete_action_bar = 2131362767;
  public static final int places_autocomplete_back_button = 2131362768;
  public static final int places_autocomplete_clear_button = 2131362769;
  public static final int places_autocomplete_content = 2131362770;
  public static final int places_autocomplete_edit_text = 2131362771;
  public static final int places_autocomplete_error = 2131362772;
  public static final int places_autocomplete_error_message = 2131362773;
  public static final int places_autocomplete_error_progress = 2131362774;
  public static final int places_autocomplete_list = 2131362775;
  public static final int places_autocomplete_overlay_content = 2131362776;
  public static final int places_autocomplete_overlay_root = 2131362777;
  public static final int places_autocomplete_powered_by_google = 2131362778;
  public static final int places_autocomplete_powered_by_google_separator = 2131362779;
  public static final int places_autocomplete_prediction_primary_text = 2131362780;
  public static final int places_autocomplete_prediction_secondary_text = 2131362781;
  public static final int places_autocomplete_progress = 2131362782;
  public static final int places_autocomplete_sad_cloud = 2131362783;
  public static final int places_autocomplete_search_bar = 2131362784;
  public static final int places_autocomplete_search_bar_container = 2131362785;
  public static final int places_autocomplete_search_bar_separator = 2131362786;
  public static final int places_autocomplete_search_button = 2131362787;
  public static final int places_autocomplete_search_input = 2131362788;
  public static final int places_autocomplete_separator = 2131362789;
  public static final int places_autocomplete_try_again = 2131362790;
  public static final int places_autocomplete_try_again_progress = 2131362791;
  public static final int plus_exchange_fees_icon = 2131362792;
  /**
   * plus_exchange_fees_price and plus_exchange_fees_title (2131362793 and 2131362794, static)
   * follow plus_exchange_fees_icon. preferenceDivider and the static pretend_toolbar then take
   * 2131362795 and 2131362796.
   */
  public static final int preferenceDivider = 2131362795;
  public static final int price_background_toolbar_background = 2131362797;
  public static final int price_background_toolbar_title = 2131362799;
  /**
   * Six static price_breakdown_ fields, from close_button to included_nights_title, hold
   * 2131362800 to 2131362805. people_background sorts after them because p follows i.
   */
  public static final int price_breakdown_people_background = 2131362806;
  public static final int price_breakdown_total_background = 2131362809;
  public static final int progress = 2131362814;
  public static final int progressBar2 = 2131362815;
  public static final int progress_circular = 2131362816;
  public static final int progress_horizontal = 2131362817;
  /**
   * The four static push_notification_ fields background_color, banner, cancel_button and
   * confirmed_label take 2131362819 to 2131362822. phone_frame follows at 2131362823, and the
   * remaining five, from settings_button to title, take 2131362824 to 2131362828.
   */
  public static final int push_notification_phone_frame = 2131362823;
  public static final int radio = 2131362829;
  public static final int recycler_countryDialog = 2131362830;
  public static final int redeemed_address_label = 2131362831;
  public static final int redeemed_barcode_label = 2131362834;
  public static final int redeemed_confirmation_label = 2131362836;
  public static final int redeemed_redeemed_at_label = 2131362838;
  /**
   * Eight static values, 2131362839 to 2131362846, run from redeemed_redeemed_at_text to
   * refine_search_input_date. That last name is a prefix of this label, so it takes the value
   * right below it.
   */
  public static final int refine_search_input_date_label = 2131362847;
  public static final int refine_search_input_location_label = 2131362849;
  public static final int refine_search_root_view = 2131362851;
  public static final int refine_search_title = 2131362853;
  public static final int refine_search_toolbar = 2131362854;
  public static final int refine_search_toolbar_dropshadow = 2131362855;
  public static final int register_login_already_have_an_account_text = 2131362856;
  public static final int register_login_parent_layout = 2131362859;
  public static final int register_login_tagline = 2131362861;
  public static final int restart = 2131362862;
  public static final int retail_homepage_base_image = 2131362863;
  public static final int retail_homepage_sign_out = 2131362865;
  public static final int retail_login_input_layout_id = 2131362869;
  public static final int retail_login_scrollview = 2131362872;
  /**
   * The four static review_sort_ fields (2131362877 to 2131362880) sit between reverse and right,
   * because "reve" precedes "revi" and "rev" precedes "ri".
   */
  public static final int reverse = 2131362876;
  public static final int right = 2131362881;
  public static final int right_icon = 2131362882;
  public static final int right_side = 2131362883;
  public static final int rlClickConsumer = 2131362884;
  public static final int rl_holder = 2131362885;
  public static final int rl_query_holder = 2131362886;
  public static final int rl_title = 2131362887;
  public static final int rounded = 2131362888;
  public static final int rv_activity_card_view_skeleton = 2131362890;
  public static final int rv_activity_details_plus_bar = 2131362892;
  public static final int rv_activity_details_plus_bar_divider = 2131362893;
  public static final int rv_activity_details_plus_bar_title = 2131362895;
  public static final int rv_activity_details_status_mark = 2131362897;
  public static final int rv_activity_image_skeleton = 2131362900;
  public static final int rv_activity_location_icon_skeleton = 2131362904;
  public static final int rv_activity_location_skeleton = 2131362905;
  /**
   * map_card_view and map_details_chevron (2131362906 and 2131362907) are followed by seven static
   * values, 2131362908 to 2131362914. These are the rv_activity_map_ image, location, rating and
   * title fields and rv_activity_people_count.
   */
  public static final int rv_activity_map_card_view = 2131362906;
  public static final int rv_activity_map_details_chevron = 2131362907;
  public static final int rv_activity_people_count_skeleton = 2131362915;
  public static final int rv_activity_people_icon_skeleton = 2131362917;
  public static final int rv_activity_rating_skeleton = 2131362920;
  public static final int rv_activity_title_skeleton = 2131362922;
  public static final int rv_box_active_barrier = 2131362923;
  public static final int rv_box_active_card_view = 2131362924;
  public static final int rv_box_active_date_label = 2131362926;
  public static final int rv_box_active_expire_date_container = 2131362928;
  public static final int rv_box_active_horizontal_separator = 2131362930;
  public static final int rv_box_active_loading_overlay = 2131362933;
  public static final int rv_box_active_progress_indicator = 2131362936;
  public static final int rv_box_active_voucher_number_container = 2131362942;
  /**
   * rv_box_spacer (2131362943) sorts after every rv_box_active_ name because a precedes s. The
   * four static rv_buy_box_ fields then take 2131362944 to 2131362947, because "rv_bu" follows
   * "rv_bo".
   */
  public static final int rv_box_spacer = 2131362943;
  public static final int rv_experience_no_result = 2131362948;
  public static final int rv_experience_no_result_text = 2131362949;
  public static final int rv_experience_start = 2131362950;
  public static final int rv_experience_start_chevron = 2131362951;
  public static final int rv_experience_start_text = 2131362952;
  public static final int rv_header_title = 2131362954;
  /**
   * rv_rating_name (2131362960, static) is a prefix of this name, which therefore takes
   * 2131362961. The static rv_rating_stars follows at 2131362962.
   */
  public static final int rv_rating_name_skeleton = 2131362961;
  public static final int rv_ratings_container = 2131362964;
  public static final int rv_ratings_reviews_skeleton_author = 2131362970;
  public static final int rv_ratings_reviews_skeleton_comment = 2131362971;
  public static final int rv_ratings_reviews_skeleton_comment_2 = 2131362972;
  public static final int rv_ratings_reviews_skeleton_comment_3 = 2131362973;
  public static final int rv_ratings_reviews_skeleton_date = 2131362974;
  public static final int rv_ratings_reviews_skeleton_stars = 2131362975;
  public static final int rv_ratings_reviews_skeleton_user_photo = 2131362976;
  /**
   * rv_ratings_reviews_stars (2131362977, static) comes after every skeleton field because "sk"
   * sorts before "st". It comes before user_photo because s precedes u.
   */
  public static final int rv_ratings_reviews_user_photo = 2131362978;
  public static final int rv_ratings_separator = 2131362979;
  public static final int rv_ratings_single_container = 2131362980;
  public static final int rv_ratings_single_reviews_card = 2131362981;
  public static final int rv_search_item_icon = 2131362984;
  public static final int rv_search_text_result = 2131362985;
  public static final int rv_upsell_extra_nights_included_image = 2131362986;
  public static final int satellite = 2131362989;
  public static final int save_non_transition_alpha = 2131362990;
  public static final int save_overlay_view = 2131362991;
  public static final int scale = 2131362992;
  public static final int scale_down = 2131362993;
  public static final int scan_auto_info_image = 2131362996;
  public static final int scan_auto_info_text = 2131362997;
  public static final int scan_auto_title = 2131363001;
  public static final int scan_auto_toplayout = 2131363003;
  public static final int scan_info_bottom_guide = 2131363004;
  public static final int scan_info_pre_image = 2131363009;
  public static final int scan_info_pre_parent_layout = 2131363011;
  /**
   * The scan_info_title_ fields are split across both groups. _1 is 2131363018 here, _2 is
   * 2131363019 in the static initializer, and _3 is 2131363020 here. scan_infol_toolbar
   * (2131363021, static) follows because the underscore sorts before l.
   */
  public static final int scan_info_title_1 = 2131363018;
  public static final int scan_info_title_3 = 2131363020;
  public static final int scan_manual_info_image = 2131363022;
  public static final int scan_manual_scrollview = 2131363025;
  public static final int screen = 2131363028;
  public static final int scroll = 2131363029;
  public static final int scrollIndicatorDown = 2131363030;
  public static final int scrollIndicatorUp = 2131363031;
  public static final int scrollView = 2131363032;
  public static final int scrollable = 2131363033;
  public static final int search = 2131363034;
  public static final int search_badge = 2131363035;
  public static final int search_bar = 2131363036;
  /**
   * The search_ names interleave closely. search_cancel at 2131363038 (static) follows
   * search_button, search_close_icon at 2131363041 (static) follows search_close_btn, and
   * search_criteria at 2131363043 (static) follows search_container.
   */
  public static final int search_button = 2131363037;
  public static final int search_clear_recent_searches = 2131363039;
  public static final int search_close_btn = 2131363040;
  public static final int search_container = 2131363042;
  public static final int search_edit_frame = 2131363044;
  public static final int search_go_btn = 2131363045;
  public static final int search_mag_icon = 2131363047;
  public static final int search_plate = 2131363048;
  public static final int search_src_text = 2131363051;
  public static final int search_toolbar = 2131363052;
  public static final int search_toolbar_title = 2131363053;
  public static final int search_voice_btn = 2131363054;
  /**
   * The sef_redeem_ names sort after search_voice_btn and before select_dialog_listview, because
   * "sef" falls between "sea" and "sel". They take 2131363055 and 2131363056.
   */
  public static final int sef_redeem_conf_cancel_button = 2131363055;
  public static final int sef_redeem_conf_confirm_button = 2131363056;
  public static final int select_dialog_listview = 2131363057;
  public static final int selectable_items_list_header_text = 2131363058;
  public static final int selected = 2131363059;
  public static final int self_redeem_activities_list = 2131363060;
  public static final int self_redeem_activities_list_box_container = 2131363061;
  public static final int self_redeem_activities_list_box_title = 2131363062;
  public static final int self_redeem_activities_list_container = 2131363063;
  public static final int self_redeem_activities_list_loading = 2131363064;
  public static final int self_redeem_activities_list_near_activities = 2131363065;
  public static final int self_redeem_activities_list_no_results_text = 2131363066;
  public static final int self_redeem_activities_list_noresults = 2131363067;
  public static final int self_redeem_activities_list_search = 2131363068;
  public static final int self_redeem_activities_list_toolbar = 2131363069;
  public static final int self_redeem_activity_card_bottom_white_view = 2131363070;
  public static final int self_redeem_activity_card_components = 2131363071;
  public static final int self_redeem_activity_card_container = 2131363072;
  public static final int self_redeem_activity_card_gradient = 2131363073;
  public static final int self_redeem_activity_card_gradient2 = 2131363074;
  public static final int self_redeem_activity_card_icon_location = 2131363075;
  public static final int self_redeem_activity_card_image = 2131363076;
  public static final int self_redeem_activity_card_location = 2131363077;
  public static final int self_redeem_activity_card_message = 2131363078;
  public static final int self_redeem_activity_card_parent = 2131363079;
  public static final int self_redeem_activity_card_person_count = 2131363080;
  public static final int self_redeem_activity_card_persons = 2131363081;
  public static final int self_redeem_activity_card_persons_icon = 2131363082;
  public static final int self_redeem_activity_card_progress = 2131363083;
  public static final int self_redeem_activity_card_question_included = 2131363084;
  public static final int self_redeem_activity_card_redeem_button = 2131363085;
  public static final int self_redeem_activity_card_scroll = 2131363086;
  public static final int self_redeem_activity_card_separator2 = 2131363087;
  public static final int self_redeem_activity_card_title = 2131363088;
  public static final int self_redeem_conf_box_title = 2131363089;
  public static final int self_redeem_conf_card_view = 2131363090;
  public static final int self_redeem_conf_container = 2131363091;
  public static final int self_redeem_conf_exclamation_image = 2131363092;
  public static final int self_redeem_conf_gradient = 2131363093;
  public static final int self_redeem_conf_line = 2131363094;
  public static final int self_redeem_conf_message = 2131363095;
  public static final int self_redeem_conf_message_2 = 2131363096;
  public static final int self_redeem_conf_question = 2131363097;
  public static final int self_redeem_conf_toolbar = 2131363098;
  public static final int self_redeem_done = 2131363099;
  /**
   * permissions_message and permissions_settings (2131363100 and 2131363101, static) come before
   * permissions_title. permissions_toolbar (2131363103, static) follows it because "ti" precedes
   * "to".
   */
  public static final int self_redeem_permissions_title = 2131363102;
  public static final int self_redeem_success_card_container = 2131363104;
  public static final int self_redeem_success_card_view = 2131363105;
  public static final int self_redeem_success_components = 2131363106;
  public static final int self_redeem_success_constraint = 2131363107;
  public static final int self_redeem_success_container = 2131363108;
  public static final int self_redeem_success_experience_details_title = 2131363109;
  public static final int self_redeem_success_gradient = 2131363110;
  public static final int self_redeem_success_image = 2131363111;
  public static final int self_redeem_success_line = 2131363112;
  public static final int self_redeem_success_line_2 = 2131363113;
  public static final int self_redeem_success_message_2 = 2131363114;
  public static final int self_redeem_success_partner_details_title = 2131363115;
  public static final int self_redeem_success_people_number = 2131363116;
  public static final int self_redeem_success_scroll = 2131363117;
  public static final int self_redeem_success_separator_view = 2131363118;
  public static final int self_redeem_success_share_button = 2131363119;
  public static final int self_redeem_success_thank_you = 2131363120;
  public static final int self_redeem_success_title = 2131363121;
  public static final int self_redeem_success_toolbar = 2131363122;
  public static final int settings_push_notifications_icon = 2131363125;
  public static final int settings_push_notifications_subtitle = 2131363126;
  public static final int settings_push_notifications_title = 2131363127;
  /**
   * The static settings_push_notifications_toggle (2131363128), settings_toolbar (2131363129) and
   * settings_user_account_arrow (2131363130) come before this icon. The static user_account_text
   * follows at 2131363132.
   */
  public static final int settings_user_account_icon = 2131363131;
  public static final int shortcut = 2131363133;
  public static final int showCustom = 2131363134;
  public static final int showHome = 2131363135;
  public static final int showTitle = 2131363136;
  public static final int skipCollapsed = 2131363137;
  public static final int slide = 2131363138;
  public static final int smallLabel = 2131363139;
  public static final int snackbar_action = 2131363140;
  public static final int snackbar_favourites_error_image = 2131363141;
  public static final int snackbar_favourites_error_separator = 2131363142;
  public static final int snackbar_favourites_error_text = 2131363143;
  public static final int snackbar_favourites_undo_action = 2131363144;
  public static final int snackbar_favourites_undo_image = 2131363145;
  public static final int snackbar_favourites_undo_separator = 2131363146;
  public static final int snackbar_favourites_undo_text = 2131363147;
  public static final int snackbar_text = 2131363148;
  public static final int snap = 2131363149;
  public static final int snapMargins = 2131363150;
  public static final int software = 2131363151;
  /**
   * sort_reviews_option_title (2131363152, static) sorts before this title because o precedes t.
   */
  public static final int sort_reviews_title = 2131363153;
  public static final int spacer = 2131363154;
  /**
   * splashscreen_background (2131363156, static) comes before this field. The static logo and
   * logo_color take 2131363158 and 2131363159 before splashscreen_overlay, and the static sentence
   * and tagline take 2131363162 and 2131363163 after parent_layout.
   */
  public static final int splashscreen_debug_warning = 2131363157;
  public static final int splashscreen_overlay = 2131363160;
  public static final int splashscreen_parent_layout = 2131363161;
  public static final int split_action_bar = 2131363164;
  public static final int spread = 2131363165;
  public static final int spread_inside = 2131363166;
  public static final int src_atop = 2131363167;
  public static final int src_in = 2131363168;
  public static final int src_over = 2131363169;
  public static final int standard = 2131363170;
  public static final int start = 2131363171;
  public static final int start_guideline = 2131363172;
  public static final int status_bar_latest_event_content = 2131363173;
  public static final int stretch = 2131363176;
  public static final int submenuarrow = 2131363177;
  public static final int submit_area = 2131363178;
  public static final int success_screen_box_success = 2131363179;
  /**
   * Six static success_screen_ fields occupy 2131363180 to 2131363185, between
   * success_screen_box_success (2131363179) and this button.
   */
  public static final int supplemental_charges_button = 2131363186;
  public static final int supplemental_charges_details = 2131363187;
  public static final int supplemental_charges_details_dummy = 2131363188;
  public static final int supplemental_charges_group = 2131363189;
  public static final int supplemental_charges_intro = 2131363190;
  public static final int supplemental_charges_parent_view = 2131363191;
  public static final int supplemental_charges_title = 2131363192;
  public static final int swap = 2131363193;
  public static final int tabMode = 2131363194;
  public static final int tag_accessibility_actions = 2131363195;
  public static final int tag_accessibility_clickable_spans = 2131363196;
  public static final int tag_accessibility_heading = 2131363197;
  public static final int tag_accessibility_pane_title = 2131363198;
  public static final int tag_screen_reader_focusable = 2131363199;
  public static final int tag_transition_group = 2131363200;
  public static final int tag_unhandled_key_event_manager = 2131363201;
  public static final int tag_unhandled_key_listeners = 2131363202;
  public static final int terrain = 2131363203;
  public static final int test_checkbox_android_button_tint = 2131363204;
  public static final int test_checkbox_app_button_tint = 2131363205;
  public static final int text = 2131363206;
  public static final int text1 = 2131363207;
  public static final int text2 = 2131363208;
  public static final int textEnd = 2131363209;
  public static final int textSpacerNoButtons = 2131363210;
  public static final int textSpacerNoTitle = 2131363211;
  public static final int textStart = 2131363212;
  /**
   * textView2 and textView4 (2131363213 and 2131363214) come before textView_code because digits
   * sort before the underscore. The static textView_key takes 2131363217, between countryName and
   * noresult.
   */
  public static final int textView2 = 2131363213;
  public static final int textView4 = 2131363214;
  public static final int textView_code = 2131363215;
  public static final int textView_countryName = 2131363216;
  public static final int textView_noresult = 2131363218;
  public static final int textView_selectedCountry = 2131363219;
  public static final int textView_title = 2131363220;
  /**
   * This field follows every textView name because V (86) sorts before the underscore (95). That
   * places it after textView_title (2131363220).
   */
  public static final int text_input_end_icon = 2131363221;
  public static final int text_input_start_icon = 2131363222;
  public static final int textinput_counter = 2131363223;
  public static final int textinput_error = 2131363224;
  public static final int textinput_helper_text = 2131363225;
  public static final int thinWorm = 2131363226;
  public static final int time = 2131363227;
  public static final int tip_title = 2131363229;
  /**
   * tip_text (2131363228, static) and tip_title (2131363229) come before title because "tip" sorts
   * before "tit".
   */
  public static final int title = 2131363230;
  public static final int titleDividerNoCustom = 2131363231;
  public static final int title_template = 2131363232;
  public static final int title_textView = 2131363233;
  public static final int toolbar = 2131363234;
  /**
   * toolbar_title (2131363235, static) sits between toolbar and tooltip_arrow. toolbar is a prefix
   * of toolbar_title, which gives toolbar the lower value, 2131363234.
   */
  public static final int tooltip_arrow = 2131363236;
  public static final int tooltip_arrow_stroke = 2131363237;
  public static final int tooltip_background = 2131363238;
  public static final int top = 2131363239;
  public static final int topPanel = 2131363240;
  public static final int touch_outside = 2131363241;
  public static final int transition_current_scene = 2131363242;
  public static final int transition_layout_save = 2131363243;
  public static final int transition_position = 2131363244;
  public static final int transition_scene_layoutid_cache = 2131363245;
  public static final int transition_transform = 2131363246;
  public static final int trimModeLength = 2131363247;
  public static final int trimModeLine = 2131363248;
  public static final int unchecked = 2131363249;
  public static final int uniform = 2131363250;
  public static final int unlabeled = 2131363251;
  public static final int up = 2131363252;
  /**
   * up (2131363252) is a prefix of every upcoming_ name. The static upcoming_activity_date and
   * upcoming_activity_name (2131363253 and 2131363254) sort first among them, ahead of this card.
   */
  public static final int upcoming_card = 2131363255;
  public static final int upcoming_container = 2131363256;
  public static final int upcoming_experience_detail_address_label = 2131363261;
  public static final int upcoming_experience_detail_bottom_gradient = 2131363264;
  public static final int upcoming_experience_detail_bottom_separator = 2131363265;
  public static final int upcoming_experience_detail_call_label = 2131363266;
  /**
   * The seven static values 2131363267 to 2131363273, from call_partner_button to
   * cancellation_policy_button, lie between call_label (2131363266) and this separator.
   */
  public static final int upcoming_experience_detail_checkin_checkout_dates_separator = 2131363274;
  public static final int upcoming_experience_detail_checkin_checkout_line = 2131363275;
  public static final int upcoming_experience_detail_checkin_icon = 2131363278;
  public static final int upcoming_experience_detail_checkin_label = 2131363279;
  public static final int upcoming_experience_detail_checkout_guideline = 2131363283;
  public static final int upcoming_experience_detail_checkout_icon = 2131363284;
  public static final int upcoming_experience_detail_checkout_label = 2131363285;
  public static final int upcoming_experience_detail_directions_label = 2131363292;
  public static final int upcoming_experience_detail_gradient = 2131363294;
  public static final int upcoming_experience_detail_guests_icon = 2131363295;
  public static final int upcoming_experience_detail_guests_label = 2131363296;
  /**
   * upcoming_experience_detail_pass_button (2131363303, static) is a prefix of this name. Seven
   * static values, 2131363297 to 2131363303, separate guests_label from this field.
   */
  public static final int upcoming_experience_detail_pass_button_text = 2131363304;
  public static final int upcoming_experience_detail_pass_instructions = 2131363305;
  public static final int upcoming_experience_detail_pass_separator = 2131363306;
  public static final int upcoming_experience_detail_pending_reservation_icon = 2131363308;
  public static final int upcoming_experience_detail_pending_reservation_message = 2131363309;
  public static final int upcoming_experience_detail_pending_reservation_title = 2131363310;
  public static final int upcoming_experience_detail_phone_label = 2131363312;
  public static final int upcoming_experience_restrictions_bottom_separator = 2131363317;
  public static final int upcoming_loading_overlay = 2131363324;
  /**
   * The twelve static values after this field, 2131363327 to 2131363338, run from
   * upcoming_status_badge to upsell_activity_details_total_pay_value_label.
   */
  public static final int upcoming_progress_indicator = 2131363326;
  /**
   * total_to_pay_label takes 2131363339, after the static total_pay_value_label, because "total_p"
   * sorts before "total_t".
   */
  public static final int upsell_activity_details_total_to_pay_label = 2131363339;
  public static final int upsell_billing_details_address2_layout = 2131363344;
  public static final int upsell_billing_details_container = 2131363348;
  /**
   * Thirteen static values, 2131363349 to 2131363361, lie between container and title. They go to
   * the first_name, fragment_container, last_name, postal_code, scrollview, select_country,
   * selection_text, separator and subtitle fields.
   */
  public static final int upsell_billing_details_title = 2131363362;
  public static final int upsell_booking_details_activity_address_icon = 2131363364;
  public static final int upsell_booking_details_activity_email_icon = 2131363367;
  public static final int upsell_booking_details_activity_email_text = 2131363368;
  public static final int upsell_booking_details_activity_phone_icon = 2131363372;
  public static final int upsell_booking_details_activity_separator_details = 2131363374;
  public static final int upsell_booking_details_billing_details_address_label = 2131363375;
  public static final int upsell_booking_details_billing_details_email_label = 2131363377;
  public static final int upsell_booking_details_billing_details_label = 2131363380;
  public static final int upsell_booking_details_billing_details_name_label = 2131363381;
  public static final int upsell_booking_details_billing_details_phone_label = 2131363383;
  public static final int upsell_booking_details_calendar_icon = 2131363385;
  public static final int upsell_booking_details_check_in_label = 2131363386;
  public static final int upsell_booking_details_check_out_label = 2131363388;
  public static final int upsell_booking_details_personal_details_email_label = 2131363395;
  public static final int upsell_booking_details_personal_details_label = 2131363397;
  public static final int upsell_booking_details_personal_details_name_label = 2131363398;
  public static final int upsell_booking_details_personal_details_phone_label = 2131363400;
  public static final int upsell_booking_details_personal_details_special_requests_label = 2131363402;
  public static final int upsell_booking_details_restrictions_bottom_separator = 2131363406;
  public static final int upsell_booking_details_separator_personal_details = 2131363411;
  public static final int upsell_booking_details_special_requests_info_icon = 2131363413;
  public static final int upsell_calendar_caption_instant_icon = 2131363416;
  public static final int upsell_calendar_caption_instant_text = 2131363417;
  public static final int upsell_calendar_caption_requires_confirmation_icon = 2131363418;
  public static final int upsell_calendar_caption_requires_confirmation_text = 2131363419;
  /**
   * This field comes before upsell_calendar_friday_title because "cap" sorts before "fri". The ten
   * static upsell_calendar_ values 2131363421 to 2131363430 follow it.
   */
  public static final int upsell_calendar_captions_bottom_shadow = 2131363420;
  public static final int upsell_date_picker_calendar_button_separator = 2131363431;
  public static final int upsell_date_picker_calendar_months_separator = 2131363433;
  /**
   * check_in_separator (2131363435, static) is a prefix of this guide_line. The eleven static
   * values 2131363437 to 2131363447, from check_in_toolbar to months, follow before top_shadow at
   * 2131363448.
   */
  public static final int upsell_date_picker_check_in_separator_guide_line = 2131363436;
  public static final int upsell_date_picker_top_shadow = 2131363448;
  /**
   * upsell_footer_bottom_bar (2131363449, static) comes before this field because b precedes m.
   */
  public static final int upsell_footer_middle_guide_line = 2131363450;
  public static final int upsell_form_inputs = 2131363451;
  public static final int upsell_payment_bottom_bar_container = 2131363452;
  public static final int upsell_personal_details_bottom_bar_container = 2131363459;
  public static final int upsell_personal_details_contact_text = 2131363460;
  public static final int upsell_personal_details_separator = 2131363464;
  public static final int upsell_review_details_bottom_bar_container = 2131363469;
  /**
   * The eight static values 2131363470 to 2131363477 lie between
   * review_details_bottom_bar_container and this separator. review_details_toolbar (2131363479,
   * static) follows because "se" sorts before "to".
   */
  public static final int upsell_review_details_separator_components = 2131363478;
  public static final int upsell_success_icon = 2131363482;
  public static final int upsell_success_important_information_label = 2131363483;
  public static final int upsell_success_separator = 2131363488;
  public static final int upsell_success_toolbar = 2131363490;
  /**
   * useLogo sorts after every upsell_ name because "upsell" and "useLogo" first differ at p versus
   * s, and p comes first.
   */
  public static final int useLogo = 2131363491;
  public static final int vertical = 2131363493;
  public static final int video = 2131363494;
  public static final int view = 2131363495;
  public static final int view_offset_helper = 2131363496;
  public static final int visible = 2131363497;
  public static final int visible_removing_fragment_view_tag = 2131363498;
  public static final int voucher_confirmation_code_info_image = 2131363499;
  public static final int voucher_confirmation_code_input_title = 2131363504;
  public static final int voucher_confirmation_code_parent_layout = 2131363508;
  public static final int voucher_confirmation_code_scroll_container = 2131363509;
  /**
   * webview is a prefix of webview_id (2131363512, static), webview_loading, webview_location
   * (2131363514, static) and webview_map. These names alternate between the two groups up to
   * 2131363515.
   */
  public static final int webview = 2131363511;
  public static final int webview_loading = 2131363513;
  public static final int webview_map = 2131363515;
  public static final int welcome_logo_color = 2131363517;
  public static final int welcome_parent_layout = 2131363519;
  /**
   * welcome_video (2131363523, static) is a prefix of this name and takes the value just below it.
   * The four static values 2131363520 to 2131363523 lie between welcome_parent_layout and this
   * overlay.
   */
  public static final int welcome_video_overlay = 2131363524;
  public static final int wide = 2131363525;
  public static final int window = 2131363526;
  public static final int withText = 2131363527;
  public static final int worm = 2131363528;
  public static final int wrap = 2131363529;
  public static final int wrap_content = 2131363530;
  /**
   * The zxing_ names form the last consecutive run, 2131363531 to 2131363543. These thirteen
   * fields have no static value among them.
   */
  public static final int zxing_back_button = 2131363531;
  public static final int zxing_barcode_scanner = 2131363532;
  public static final int zxing_barcode_surface = 2131363533;
  public static final int zxing_camera_closed = 2131363534;
  public static final int zxing_camera_error = 2131363535;
  public static final int zxing_decode = 2131363536;
  public static final int zxing_decode_failed = 2131363537;
  public static final int zxing_decode_succeeded = 2131363538;
  public static final int zxing_possible_result_points = 2131363539;
  public static final int zxing_preview_failed = 2131363540;
  public static final int zxing_prewiew_size_ready = 2131363541;
  public static final int zxing_status_view = 2131363542;
  /**
   * This field holds the largest value in the class, 2131363543. That leaves 2147483647 −
   * 2131363543 = 16120104 further values before an int would overflow.
   */
  public static final int zxing_viewfinder_view = 2131363543;

  /**
   * From here on the fields have no initializer. Java therefore requires the static initializer to
   * assign each one exactly once: deleting its assignment, or adding a second one, makes the class
   * fail to compile. These fields are not compile-time constants, so unlike the fields above they
   * cannot serve as switch case labels or annotation values.
   */
  public static final int activity_activity_details_about;

  public static final int activity_activity_details_restrictions_item_text;

  /**
   * The value of a blank final is read when the program runs, not copied into callers when they
   * compile. Changing its number in the static initializer therefore takes effect without
   * recompiling callers. A change to one of the initialized fields above, by contrast, leaves the
   * old number in any caller compiled earlier.
   */
  public static final int activity_activity_details_restrictions_recycler_view;

  public static final int activity_bundle_success_item_image;

  public static final int activity_bundle_success_item_text;

  public static final int activity_details_box_information;

  /**
   * Assigned 2131361948 below. Together with the other three box_information fields it fills
   * 2131361947 to 2131361950, just above activity_details_bottom_gradient at 2131361946.
   */
  public static final int activity_details_box_information_box_image;

  public static final int activity_details_box_information_cta_read_more;

  public static final int activity_details_box_information_text;

  public static final int activity_details_content_constraint_layout;

  public static final int activity_details_covid_info;

  public static final int activity_details_description;

  public static final int activity_details_description_read_more;

  /**
   * Assigned 2131361955, one below the banner_arrow constant (2131361956), because the bare prefix
   * sorts before its _arrow extension.
   */
  public static final int activity_details_extra_night_banner;

  public static final int activity_details_extra_night_banner_clickable_area;

  public static final int activity_details_extra_night_banner_text;

  public static final int activity_details_footer;

  public static final int activity_details_fragment_container;

  public static final int activity_details_included_component;

  public static final int activity_details_included_label;

  public static final int activity_details_loading_background;

  public static final int activity_details_location_map_card_view;

  public static final int activity_details_location_partner_address;

  public static final int activity_details_location_partner_icon;

  public static final int activity_details_nested_scroll_view;

  public static final int activity_details_page_indicator;

  /**
   * Assigned 2131361975, the first of six static values that end with guest_count at 2131361980.
   * These sit between activity_details_people_toolbar (2131361974) and its guest_icon constant
   * (2131361981), since "guest_c" precedes "guest_i".
   */
  public static final int activity_details_people_toolbar_clickable_area;

  public static final int activity_details_people_toolbar_date_icon;

  public static final int activity_details_people_toolbar_date_text;

  public static final int activity_details_people_toolbar_date_value;

  public static final int activity_details_people_toolbar_divider;

  public static final int activity_details_people_toolbar_guest_count;

  public static final int activity_details_plus_bar_text;

  public static final int activity_details_plus_group;

  public static final int activity_details_popover_container;

  public static final int activity_details_restrictions;

  public static final int activity_details_restrictions_button;

  public static final int activity_details_reviews;

  public static final int activity_details_reviews_count;

  public static final int activity_details_reviews_list;

  public static final int activity_details_reviews_stars;

  /**
   * Assigned 2131361997. root_layout, at 2131361996, sorts before it because r precedes s.
   */
  public static final int activity_details_see_all_reviews_fab;

  public static final int activity_details_supplemental_charges;

  public static final int activity_details_supplemental_charges_button;

  public static final int activity_details_supplemental_charges_details;

  public static final int activity_details_supplemental_charges_intro;

  public static final int activity_details_title;

  public static final int activity_details_toolbar_view;

  public static final int activity_details_view_pager;

  public static final int activity_image;

  public static final int activity_map_call;

  public static final int activity_map_directions;

  public static final int activity_map_fab;

  public static final int activity_map_partner_address;

  public static final int activity_map_partner_name;

  public static final int activity_map_toolbar;

  /**
   * Assigned 2131362019, the lowest of the activity_register_beneficiary_ values. "conf" sorts
   * before "cont", so it comes before content_background at 2131362021.
   */
  public static final int activity_register_beneficiary_confirm_email_address_edit_text;

  public static final int activity_register_beneficiary_confirm_email_address_input_layout;

  /**
   * Assigned 2131362022, with the _without_ variant at 2131362023. "with_" sorts before "witho"
   * because the underscore (95) precedes o (111).
   */
  public static final int activity_register_beneficiary_create_account_button_with_newsletter;

  public static final int activity_register_beneficiary_create_account_button_without_newsletter;

  public static final int activity_register_beneficiary_email_address_edit_text;

  public static final int activity_register_beneficiary_email_address_input_layout;

  public static final int activity_register_beneficiary_password_edit_text;

  public static final int activity_register_beneficiary_password_input_layout;

  public static final int activity_register_beneficiary_terms_and_conditions;

  public static final int activity_register_beneficiary_toolbar;

  public static final int activity_register_beneficiary_toolbar_close_button;

  /**
   * activity_sort_ sorts after activity_register_ because s follows r. Its values therefore begin
   * right after the register toolbar_title constant at 2131362032.
   */
  public static final int activity_sort_custom;

  public static final int activity_sort_rating;

  public static final int activity_voucher_input_help_container;

  public static final int activity_webview_button_backward;

  public static final int activity_webview_button_close;

  public static final int activity_webview_button_forward;

  public static final int activity_webview_loading_container;

  public static final int activity_webview_navigation_button_backward;

  public static final int activity_webview_navigation_button_forward;

  public static final int activity_webview_navigation_loading_container;

  public static final int activity_webview_navigation_progress_bar_id;

  public static final int activity_webview_navigation_toolbar;

  public static final int activity_webview_navigation_webview_container;

  public static final int activity_webview_payment_upsell_button_backward;

  public static final int activity_webview_payment_upsell_loading_container;

  public static final int activity_webview_payment_upsell_progress_bar_id;

  public static final int activity_webview_payment_upsell_webview_container;

  /**
   * Assigned 2131362052, just after webview_container at 2131362051. "container" sorts first
   * because "con" and "cou" differ at n versus u.
   */
  public static final int activity_webview_payment_upsell_webview_countdown_display;

  public static final int activity_webview_progress_bar_id;

  public static final int activity_webview_webview_container;

  public static final int base_layout_container;

  public static final int booking_info_banner_color_marker;

  public static final int booking_info_banner_icon;

  public static final int booking_info_banner_message;

  public static final int booking_location;

  /**
   * Assigned 2131362144, between container (2131362143) and image (2131362145). The letter d
   * already decides its place, so the capital V plays no part.
   */
  public static final int bottom_sheet_extra_nights_description_textView;

  public static final int bottom_sheet_source_box_info_button;

  public static final int bottom_sheet_source_box_info_description;

  public static final int bottom_sheet_source_box_info_image;

  public static final int box_details_activities_loading_progress;

  public static final int box_details_activities_results_text;

  public static final int box_details_activities_show_more_button;

  public static final int box_details_appbar;

  public static final int box_details_before_input_box_image;

  public static final int box_details_before_input_toolbar;

  public static final int box_details_before_login_button;

  public static final int box_details_before_register_button;

  public static final int box_details_covid_banner_close;

  public static final int box_details_covid_banner_more;

  public static final int box_details_covid_row;

  public static final int box_details_empty_button;

  public static final int box_details_experience_list;

  public static final int box_details_expire;

  public static final int box_details_image;

  public static final int box_details_img_expire;

  public static final int box_details_img_voucher;

  public static final int box_details_map_fab;

  public static final int box_details_plus_covid_overlay_layout;

  public static final int box_details_plus_header_container;

  public static final int box_details_plus_header_date;

  public static final int box_details_plus_header_divider_dot;

  public static final int box_details_plus_header_filter;

  public static final int box_details_plus_header_tablayout;

  /**
   * Assigned 2131362196. tablayout (2131362195) is its prefix, and tab_all_clickable at 2131362197
   * extends it in turn, so each longer name takes the next value.
   */
  public static final int box_details_plus_header_tablayout_tab_all;

  public static final int box_details_plus_header_tablayout_tab_all_clickable;

  public static final int box_details_plus_header_tablayout_tab_covid;

  public static final int box_details_plus_header_tablayout_tab_plus;

  public static final int box_details_plus_header_tablayout_tab_plus_clickable;

  /**
   * tab_plus (2131362199), tab_plus_clickable (2131362200) and tab_plus_icon (2131362201) follow
   * the same prefix rule, with c preceding i.
   */
  public static final int box_details_plus_header_tablayout_tab_plus_icon;

  public static final int box_details_plus_header_tablayout_tab_underline;

  public static final int box_details_plus_header_toolbar;

  public static final int box_details_plus_intro_header_title;

  public static final int box_details_plus_normal_list_fab;

  public static final int box_details_plus_normal_list_no_results_text;

  public static final int box_details_plus_normal_list_sort_and_map_fab_background;

  public static final int box_details_plus_normal_list_sort_and_map_fab_guideline;

  public static final int box_details_plus_normal_list_sort_and_map_fab_map_background;

  public static final int box_details_plus_normal_list_sort_and_map_fab_map_text;

  public static final int box_details_plus_normal_list_sort_and_map_fab_sort_background;

  public static final int box_details_plus_normal_list_sort_and_map_fab_sort_icon;

  public static final int box_details_plus_normal_list_sort_and_map_fab_sort_text;

  public static final int box_details_plus_normal_no_results;

  public static final int box_details_plus_normal_recycler_view;

  public static final int box_details_plus_plus_recycler_view;

  public static final int box_details_plus_view_pager;

  public static final int box_details_promotional_banner_close_button;

  public static final int box_details_promotional_banner_cta;

  public static final int box_details_promotional_banner_label;

  public static final int box_details_refine_results;

  public static final int box_details_refine_results_empty_button;

  public static final int box_details_search;

  public static final int box_details_search_bar;

  public static final int box_details_sort;

  public static final int box_details_voucher;

  public static final int box_details_with_plus_on_all_tab_no_results;

  public static final int box_details_with_plus_on_all_tab_recycler_view;

  public static final int box_map_plus_center;

  public static final int box_map_plus_experience_list;

  public static final int box_map_plus_fragment_holder;

  public static final int box_map_plus_header_title;

  public static final int box_map_plus_header_toolbar;

  public static final int box_map_plus_map_loading;

  public static final int box_map_plus_touch_interceptor;

  public static final int box_options_action_item_background;

  public static final int box_options_action_item_icon;

  public static final int box_options_action_item_subtitle;

  public static final int box_options_action_item_title;

  public static final int box_options_box_information_layout;

  public static final int box_options_collapsing_toolbar_image;

  public static final int box_options_content_recycler_view;

  public static final int box_options_description;

  public static final int box_options_description_read_more;

  public static final int box_options_expire;

  public static final int box_options_img_expire;

  public static final int box_options_img_voucher;

  public static final int box_options_linear_layout;

  public static final int box_options_scroll;

  public static final int box_options_subtitle;

  public static final int box_options_toolbar;

  public static final int box_options_toolbar_box_subtitle;

  public static final int box_options_toolbar_box_title;

  public static final int box_options_toolbar_close_button;

  public static final int box_options_voucher;

  /**
   * Assigned 2131362274. "answer1a" and "answer1b" sort before "answer2" because the digit 1
   * precedes 2, whatever letters follow.
   */
  public static final int box_pass_back_answer1a;

  public static final int box_pass_back_answer1b;

  public static final int box_pass_back_answer3;

  public static final int box_pass_back_include;

  public static final int box_pass_back_voucher_label;

  public static final int box_pass_expire_inactive_include;

  public static final int box_pass_expires_date;

  public static final int box_pass_expires_label;

  public static final int box_pass_flip_button;

  public static final int box_pass_flip_share;

  public static final int box_pass_front;

  public static final int box_pass_guests_group;

  public static final int box_pass_guests_info;

  public static final int box_pass_ic_close;

  public static final int box_pass_partner_barcode;

  public static final int box_pass_partner_conf_code;

  public static final int box_pass_partner_frame_layout;

  public static final int box_pass_partner_info_include;

  public static final int box_pass_partner_scan_label;

  public static final int box_pass_partner_title_label;

  public static final int box_pass_partner_voucher_label;

  public static final int box_pass_partner_voucher_number;

  public static final int box_pass_self_redeem_button;

  public static final int box_pass_self_redeem_conf_code;

  public static final int box_pass_self_redeem_voucher_number;

  public static final int box_pass_share_button;

  public static final int box_pass_status;

  public static final int box_pass_title;

  public static final int bundle_success_screen_box_image;

  public static final int bundle_success_screen_button;

  public static final int bundle_success_screen_message;

  public static final int bundle_success_screen_products_recycler_view;

  public static final int bundle_success_screen_sub_message;

  public static final int bundle_success_screen_toolbar;

  /**
   * Assigned 2131362361, directly after calendar at 2131362360. "calendar" is a prefix of this
   * name, and "_day_b" is the smallest extension present.
   */
  public static final int calendar_day_background_marker;

  public static final int calendar_day_background_selection_marker;

  public static final int calendar_day_in_month;

  public static final int calendar_day_included;

  public static final int calendar_day_price;

  /**
   * Weekday fields sort by name, not by order in the week. friday (2131362368) and monday
   * (2131362370) come before saturday, sunday, thursday, tuesday and wednesday, and each _title
   * variant takes the value just above its day. The month fields (2131362372 to 2131362375) fall
   * between monday_title and saturday because "mond" precedes "mont".
   */
  public static final int calendar_friday;

  public static final int calendar_friday_title;

  public static final int calendar_monday;

  public static final int calendar_monday_title;

  public static final int calendar_month_title;

  public static final int calendar_month_week_day_name;

  public static final int calendar_month_week_day_name_space;

  public static final int calendar_months;

  public static final int calendar_saturday;

  public static final int calendar_saturday_title;

  public static final int calendar_sunday;

  public static final int calendar_sunday_title;

  public static final int calendar_thursday;

  public static final int calendar_thursday_title;

  public static final int calendar_tuesday;

  public static final int calendar_tuesday_title;

  public static final int calendar_wednesday;

  public static final int calendar_wednesday_title;

  /**
   * calendar_week_0 to _5 take 2131362386 to 2131362391 in digit order. calendar_week_layout
   * follows at 2131362392 because digits sort before l.
   */
  public static final int calendar_week_0;

  public static final int calendar_week_1;

  public static final int calendar_week_2;

  public static final int calendar_week_3;

  public static final int calendar_week_4;

  public static final int calendar_week_5;

  public static final int calendar_week_layout;

  public static final int cancel_reservation_toolbar;

  public static final int cancellation_policy_loading;

  public static final int cancellation_policy_text;

  public static final int cancellation_policy_toolbar;

  public static final int cancelled_reservation_screen_done_button;

  public static final int cancelled_reservation_screen_toolbar;

  public static final int click_interceptor;

  public static final int country_picker_item_text;

  public static final int country_picker_recycler_view;

  public static final int description_textView;

  /**
   * Assigned 2131362459, the first of the eight dev_ values. "dev_e" sorts before "dev_s", so it
   * comes before dev_settings_button_save at 2131362460.
   */
  public static final int dev_endpoint_spinner;

  public static final int dev_settings_button_save;

  public static final int dev_settings_cb_attestation;

  public static final int dev_settings_cb_firebase;

  public static final int dev_settings_editText_email;

  public static final int dev_settings_editText_password;

  public static final int dev_settings_floatingActionButton;

  public static final int dev_settings_keys;

  /**
   * Assigned 2131362474, between edit_query (2131362473) and empty_state_buy_a_box_button
   * (2131362475).
   */
  public static final int emailTxt;

  public static final int empty_state_buy_a_box_button;

  public static final int empty_state_pull_to_refresh;

  public static final int empty_state_register_new_box_button;

  public static final int experience_component_included_label;

  public static final int experience_component_text;

  public static final int expire_inactive_barcode;

  public static final int expire_inactive_conf_code;

  public static final int expire_inactive_grid;

  public static final int expire_inactive_voucher_label;

  public static final int expire_inactive_voucher_number;

  public static final int favourites_activity_empty_button;

  public static final int favourites_activity_empty_iv;

  public static final int favourites_activity_empty_state;

  public static final int favourites_activity_empty_title;

  public static final int favourites_activity_empty_title_text;

  public static final int favourites_activity_loading_background;

  public static final int favourites_activity_loading_bar;

  public static final int favourites_activity_message_tv;

  public static final int favourites_activity_rv;

  public static final int favourites_activity_toolbar;

  public static final int focusHolder;

  public static final int form_personal_details_email_input;

  public static final int form_personal_details_email_layout;

  public static final int form_personal_details_first_name_input;

  public static final int form_personal_details_first_name_layout;

  public static final int form_personal_details_last_name_input;

  public static final int form_personal_details_last_name_layout;

  public static final int form_personal_details_phone_country_code_input;

  public static final int form_personal_details_phone_input;

  public static final int form_personal_details_phone_layout;

  public static final int form_personal_details_special_request;

  public static final int form_personal_details_step;

  public static final int free_cancellation_info_icon;

  public static final int free_cancellation_loading;

  public static final int free_cancellation_policy;

  public static final int free_cancellation_text;

  public static final int got_it_button;

  public static final int homepage_boxlist;

  public static final int homepage_pull_to_refresh;

  public static final int homepage_toolbar;

  public static final int input_layout_username;

  public static final int landing_fragment_background;

  public static final int landing_fragment_box_image;

  public static final int landing_fragment_box_name;

  public static final int landing_fragment_date_text;

  public static final int landing_fragment_holder;

  public static final int landing_fragment_instant_explanation_label;

  public static final int landing_fragment_location_input;

  public static final int landing_fragment_location_label;

  public static final int landing_fragment_location_search_button;

  public static final int landing_fragment_non_stay_group;

  public static final int landing_fragment_stay_group;

  public static final int language_spinner_flag;

  public static final int language_spinner_text;

  public static final int loading_background;

  public static final int loading_group;

  public static final int loading_tip_container;

  /**
   * Assigned 2131362622. The capital M right after "login" places it before login_button
   * (2131362623), because M (77) sorts before the underscore (95).
   */
  public static final int loginMainLayout;

  public static final int login_button;

  public static final int login_forgot_text;

  public static final int login_input_email;

  public static final int login_input_layout_email;

  public static final int login_input_layout_password_account;

  public static final int login_input_password_account;

  public static final int login_terms_text;

  public static final int login_toolbar;

  public static final int long_loading_text;

  public static final int manual_input_button;

  /**
   * Assigned 2131362695, below navigation_drawer_layout (2131362696), because a bare prefix sorts
   * first.
   */
  public static final int navigation;

  public static final int navigation_drawer_layout;

  public static final int navigation_privacy;

  public static final int navigation_stub;

  public static final int navigation_terms;

  public static final int network_unavailability_layout;

  public static final int offline_container;

  public static final int offline_container_dismiss;

  public static final int ok_button;

  public static final int onboarding_background;

  public static final int onboarding_image;

  public static final int onboarding_next;

  public static final int onboarding_text;

  public static final int onboarding_title;

  public static final int onboarding_viewpager;

  /**
   * Assigned 2131362743. It comes before every overall_ratings_ name because, after
   * "overall_rating", the underscore (95) sorts before s (115).
   */
  public static final int overall_rating_fab;

  public static final int overall_ratings_count;

  public static final int overall_ratings_ratings_list;

  public static final int overall_ratings_stars;

  public static final int overall_ratings_toolbar;

  public static final int plus_exchange_fees_price;

  public static final int plus_exchange_fees_title;

  /**
   * Assigned 2131362796, after preferenceDivider (2131362795), because "pref" precedes "pret".
   */
  public static final int pretend_toolbar;

  public static final int price_background_toolbar_sub_title;

  public static final int price_breakdown_close_button;

  public static final int price_breakdown_extra_nights;

  public static final int price_breakdown_included_nights;

  public static final int price_breakdown_included_nights_price;

  public static final int price_breakdown_included_nights_subtitle;

  public static final int price_breakdown_included_nights_title;

  public static final int price_breakdown_plus;

  public static final int price_breakdown_total;

  public static final int price_breakdown_total_label;

  public static final int price_breakdown_total_people_label;

  public static final int price_breakdown_total_stay_label;

  public static final int price_breakdown_total_value;

  public static final int progress_message;

  public static final int push_notification_background_color;

  public static final int push_notification_banner;

  public static final int push_notification_cancel_button;

  public static final int push_notification_confirmed_label;

  public static final int push_notification_settings_button;

  public static final int push_notification_state_icon;

  public static final int push_notification_state_text;

  public static final int push_notification_text;

  public static final int push_notification_title;

  /**
   * Assigned 2131362832, one above the redeemed_address_label constant (2131362831), because l
   * precedes t.
   */
  public static final int redeemed_address_text;

  public static final int redeemed_barcode;

  public static final int redeemed_conf_code;

  public static final int redeemed_grid;

  public static final int redeemed_redeemed_at_text;

  public static final int redeemed_voucher_label;

  public static final int redeemed_voucher_number;

  public static final int refine_search_close_button;

  public static final int refine_search_container;

  public static final int refine_search_date_group;

  public static final int refine_search_date_picker_container;

  public static final int refine_search_input_date;

  public static final int refine_search_input_location;

  public static final int refine_search_parent_layout;

  public static final int refine_search_submit_button;

  public static final int register_login_login_button;

  public static final int register_login_logo;

  public static final int register_login_register_button;

  public static final int retail_homepage_button;

  public static final int retail_homepage_toolbar;

  public static final int retail_login_button;

  public static final int retail_login_input_id;

  public static final int retail_login_mainlayout;

  public static final int retail_login_message;

  public static final int retail_login_terms_text;

  public static final int retail_login_title;

  public static final int retail_login_toolbar;

  public static final int review_sort_image;

  public static final int review_sort_title;

  public static final int review_sort_type;

  public static final int review_sort_type_line;

  /**
   * Assigned 2131362889. rv_activity_card_view_skeleton (2131362890) has this name as a prefix,
   * and rv_activity_covid_badge (2131362891, static) follows because "ca" precedes "co".
   */
  public static final int rv_activity_card_view;

  public static final int rv_activity_covid_badge;

  public static final int rv_activity_details_plus_bar_text;

  public static final int rv_activity_details_plus_group;

  public static final int rv_activity_heart_icon;

  public static final int rv_activity_image;

  public static final int rv_activity_instant_badge;

  public static final int rv_activity_location;

  public static final int rv_activity_location_icon;

  public static final int rv_activity_map_image;

  public static final int rv_activity_map_location;

  public static final int rv_activity_map_location_icon;

  public static final int rv_activity_map_rating;

  public static final int rv_activity_map_rating_count;

  public static final int rv_activity_map_title;

  public static final int rv_activity_people_count;

  public static final int rv_activity_people_icon;

  public static final int rv_activity_rating;

  public static final int rv_activity_rating_count;

  public static final int rv_activity_title;

  /**
   * Assigned 2131362925, between card_view (2131362924) and date_label (2131362926), with the
   * prefix again sorting first.
   */
  public static final int rv_box_active_date;

  public static final int rv_box_active_error_icon;

  public static final int rv_box_active_find_your_experiences;

  public static final int rv_box_active_image;

  public static final int rv_box_active_loading_group;

  public static final int rv_box_active_mark;

  public static final int rv_box_active_more_image;

  public static final int rv_box_active_title;

  public static final int rv_box_active_vertical_separator;

  public static final int rv_box_active_view_details;

  public static final int rv_box_active_voucher;

  public static final int rv_box_active_voucher_label;

  public static final int rv_buy_box_button;

  public static final int rv_buy_box_constraint;

  public static final int rv_buy_box_image;

  public static final int rv_buy_box_title;

  public static final int rv_header_container;

  public static final int rv_payment_option_icon;

  public static final int rv_payment_option_subtitle;

  public static final int rv_payment_option_title;

  /**
   * Assigned 2131362958. "option_" sorts before "options" because the underscore (95) precedes s
   * (115), so the three rv_payment_option_ fields take 2131362955 to 2131362957 first.
   */
  public static final int rv_payment_options_radio_button;

  public static final int rv_rating_container;

  public static final int rv_rating_name;

  public static final int rv_rating_stars;

  public static final int rv_ratings_card_container;

  public static final int rv_ratings_recycler;

  public static final int rv_ratings_reviews_author;

  public static final int rv_ratings_reviews_card;

  public static final int rv_ratings_reviews_comment;

  public static final int rv_ratings_reviews_date;

  public static final int rv_ratings_reviews_stars;

  public static final int rv_review_container;

  public static final int rv_review_skeleton_container;

  public static final int rv_upsell_extra_nights_included_price;

  public static final int rv_upsell_extra_nights_included_text;

  /**
   * Assigned 2131362994, after scale_down (2131362993), because "scan" follows "scal". The capital
   * O comes after "graphic", where no other name competes with it.
   */
  public static final int scan_auto_graphicOverlay;

  public static final int scan_auto_info;

  public static final int scan_auto_manual;

  public static final int scan_auto_preview;

  public static final int scan_auto_target;

  public static final int scan_auto_toolbar;

  public static final int scan_info_img_1;

  public static final int scan_info_img_2;

  public static final int scan_info_img_3;

  public static final int scan_info_pre_next_button;

  public static final int scan_info_pre_text;

  public static final int scan_info_pre_title;

  public static final int scan_info_pre_toolbar;

  public static final int scan_info_sub_title_1;

  public static final int scan_info_sub_title_2;

  public static final int scan_info_sub_title_3;

  public static final int scan_info_title_2;

  public static final int scan_infol_toolbar;

  public static final int scan_manual_info_text;

  public static final int scan_manual_parent_layout;

  public static final int scan_manual_title;

  public static final int scan_manual_toolbar;

  public static final int search_cancel;

  public static final int search_close_icon;

  public static final int search_criteria;

  public static final int search_group;

  public static final int search_results_list;

  public static final int search_results_title;

  public static final int self_redeem_permissions_message;

  public static final int self_redeem_permissions_settings;

  public static final int self_redeem_permissions_toolbar;

  public static final int settings_manage_account_container;

  public static final int settings_push_notifications_container;

  public static final int settings_push_notifications_toggle;

  public static final int settings_toolbar;

  public static final int settings_user_account_arrow;

  public static final int settings_user_account_text;

  public static final int sort_reviews_option_title;

  public static final int spinner_state;

  public static final int splashscreen_background;

  public static final int splashscreen_logo;

  public static final int splashscreen_logo_color;

  public static final int splashscreen_sentence;

  public static final int splashscreen_tagline;

  /**
   * Assigned 2131363174, after status_bar_latest_event_content (2131363173), because "stay"
   * follows "stat".
   */
  public static final int stay_layout;

  public static final int stay_layout_title;

  public static final int success_screen_container;

  public static final int success_screen_done_button;

  public static final int success_screen_message;

  public static final int success_screen_scroll;

  public static final int success_screen_title;

  public static final int success_screen_toolbar;

  public static final int textView_key;

  public static final int tip_text;

  public static final int toolbar_title;

  public static final int upcoming_activity_date;

  public static final int upcoming_activity_name;

  public static final int upcoming_experience_constraint_layout;

  public static final int upcoming_experience_detail_actions_separator;

  public static final int upcoming_experience_detail_actions_vertical_separator;

  public static final int upcoming_experience_detail_address_group;

  public static final int upcoming_experience_detail_address_separator;

  public static final int upcoming_experience_detail_address_value;

  public static final int upcoming_experience_detail_call_partner_button;

  public static final int upcoming_experience_detail_cancelable_group;

  public static final int upcoming_experience_detail_cancellation_action_button;

  public static final int upcoming_experience_detail_cancellation_action_description;

  public static final int upcoming_experience_detail_cancellation_action_label;

  public static final int upcoming_experience_detail_cancellation_action_policy_button;

  public static final int upcoming_experience_detail_cancellation_policy_button;

  public static final int upcoming_experience_detail_checkin_date;

  public static final int upcoming_experience_detail_checkin_guideline;

  /**
   * Assigned 2131363280. checkin_label (2131363279) comes before it because l precedes y, and
   * checkout_date (2131363281) follows because "checki" precedes "checko".
   */
  public static final int upcoming_experience_detail_checkin_year;

  public static final int upcoming_experience_detail_checkout_date;

  public static final int upcoming_experience_detail_checkout_group;

  public static final int upcoming_experience_detail_checkout_year;

  public static final int upcoming_experience_detail_components;

  public static final int upcoming_experience_detail_components_label;

  public static final int upcoming_experience_detail_date;

  public static final int upcoming_experience_detail_directions_button;

  public static final int upcoming_experience_detail_directions_group;

  public static final int upcoming_experience_detail_free_cancellation;

  public static final int upcoming_experience_detail_guests_value;

  public static final int upcoming_experience_detail_images_pager;

  public static final int upcoming_experience_detail_map;

  public static final int upcoming_experience_detail_name;

  public static final int upcoming_experience_detail_page_indicator;

  public static final int upcoming_experience_detail_parent_layout;

  public static final int upcoming_experience_detail_pass_button;

  public static final int upcoming_experience_detail_pending_reservation_card;

  public static final int upcoming_experience_detail_phone_group;

  public static final int upcoming_experience_detail_phone_value;

  public static final int upcoming_experience_detail_status_badge;

  public static final int upcoming_experience_detail_toolbar;

  public static final int upcoming_experience_restrictions;

  public static final int upcoming_experience_restrictions_top_separator;

  public static final int upcoming_experience_supplemental_charges;

  public static final int upcoming_experience_supplemental_charges_top_separator;

  public static final int upcoming_gradient;

  public static final int upcoming_image;

  public static final int upcoming_learn_more;

  public static final int upcoming_partner_address;

  public static final int upcoming_status_badge;

  public static final int upcoming_unavailable_message;

  public static final int upcoming_unavailable_title;

  public static final int upcoming_view_pass;

  public static final int upsell_activity_details_action_bar;

  public static final int upsell_activity_details_action_bar_loading;

  public static final int upsell_activity_details_action_bar_stay_group;

  public static final int upsell_activity_details_cta_button;

  public static final int upsell_activity_details_cta_guideline;

  public static final int upsell_activity_details_non_stay_label;

  public static final int upsell_activity_details_price_breakdown_open_button;

  public static final int upsell_activity_details_total_pay_value_label;

  public static final int upsell_billing_details_action_bar_included;

  public static final int upsell_billing_details_address1_input;

  public static final int upsell_billing_details_address1_layout;

  public static final int upsell_billing_details_address2_input;

  public static final int upsell_billing_details_bottom_bar_container;

  public static final int upsell_billing_details_city_input;

  public static final int upsell_billing_details_city_layout;

  public static final int upsell_billing_details_first_name_input;

  public static final int upsell_billing_details_first_name_layout;

  public static final int upsell_billing_details_fragment_container;

  public static final int upsell_billing_details_last_name_input;

  public static final int upsell_billing_details_last_name_layout;

  public static final int upsell_billing_details_postal_code_input;

  public static final int upsell_billing_details_postal_code_layout;

  public static final int upsell_billing_details_scrollview;

  public static final int upsell_billing_details_select_country;

  public static final int upsell_billing_details_select_country_error;

  public static final int upsell_billing_details_selection_text;

  public static final int upsell_billing_details_separator;

  public static final int upsell_billing_details_subtitle;

  public static final int upsell_billing_details_toolbar;

  public static final int upsell_booking_details_activity_address_text;

  public static final int upsell_booking_details_activity_email_group;

  public static final int upsell_booking_details_activity_group;

  public static final int upsell_booking_details_activity_name;

  public static final int upsell_booking_details_activity_phone_group;

  public static final int upsell_booking_details_activity_phone_text;

  public static final int upsell_booking_details_billing_details_address_value;

  public static final int upsell_booking_details_billing_details_email_value;

  public static final int upsell_booking_details_billing_details_group;

  public static final int upsell_booking_details_billing_details_name_value;

  public static final int upsell_booking_details_billing_details_phone_value;

  public static final int upsell_booking_details_check_in_value;

  public static final int upsell_booking_details_check_out_value;

  public static final int upsell_booking_details_container;

  public static final int upsell_booking_details_free_cancellation_component;

  public static final int upsell_booking_details_guests_label;

  public static final int upsell_booking_details_included_components;

  public static final int upsell_booking_details_included_label;

  public static final int upsell_booking_details_personal_details_email_value;

  public static final int upsell_booking_details_personal_details_name_value;

  public static final int upsell_booking_details_personal_details_phone_value;

  public static final int upsell_booking_details_personal_details_special_requests_value;

  /**
   * Assigned 2131363404, after personal_details_special_requests_value (2131363403), because "pl"
   * follows "pe".
   */
  public static final int upsell_booking_details_plus_exchange_fees;

  public static final int upsell_booking_details_restrictions;

  public static final int upsell_booking_details_restrictions_top_separator;

  public static final int upsell_booking_details_separator_check_in;

  public static final int upsell_booking_details_separator_components;

  public static final int upsell_booking_details_separator_included_components;

  public static final int upsell_booking_details_special_requests_group;

  public static final int upsell_booking_details_special_requests_partner_text;

  public static final int upsell_booking_details_supplemental_charges;

  public static final int upsell_calendar_friday_title;

  public static final int upsell_calendar_included_component_icon;

  public static final int upsell_calendar_included_component_text;

  public static final int upsell_calendar_monday_title;

  public static final int upsell_calendar_months;

  public static final int upsell_calendar_saturday_title;

  public static final int upsell_calendar_sunday_title;

  public static final int upsell_calendar_thursday_title;

  public static final int upsell_calendar_tuesday_title;

  public static final int upsell_calendar_wednesday_title;

  public static final int upsell_date_picker_calendar_container;

  public static final int upsell_date_picker_check_in_label;

  public static final int upsell_date_picker_check_in_separator;

  public static final int upsell_date_picker_check_in_toolbar;

  public static final int upsell_date_picker_check_in_value;

  public static final int upsell_date_picker_check_out_label;

  public static final int upsell_date_picker_check_out_value;

  public static final int upsell_date_picker_close_button;

  public static final int upsell_date_picker_constraint_layout;

  public static final int upsell_date_picker_extra_nights;

  public static final int upsell_date_picker_footer_popover_container;

  public static final int upsell_date_picker_fragment_container;

  public static final int upsell_date_picker_included_nights;

  public static final int upsell_date_picker_months;

  public static final int upsell_footer_bottom_bar;

  public static final int upsell_payment_details_action_bar_included;

  public static final int upsell_payment_details_fragment_container;

  public static final int upsell_payment_details_popover;

  public static final int upsell_payment_details_recycler_view;

  public static final int upsell_payment_details_toolbar;

  public static final int upsell_personal_details_action_bar_included;

  public static final int upsell_personal_details_contact_toggle;

  public static final int upsell_personal_details_fragment_container;

  public static final int upsell_personal_details_scrollview;

  public static final int upsell_personal_details_terms_text;

  public static final int upsell_personal_details_terms_toggle;

  public static final int upsell_personal_details_toolbar;

  public static final int upsell_review_details_action_bar_included;

  public static final int upsell_review_details_fragment_container;

  public static final int upsell_review_details_instant_container;

  public static final int upsell_review_details_instant_icon;

  public static final int upsell_review_details_instant_message;

  public static final int upsell_review_details_instant_title;

  public static final int upsell_review_details_loading_container;

  public static final int upsell_review_details_root_layout;

  public static final int upsell_review_details_scroll;

  public static final int upsell_review_details_toolbar;

  public static final int upsell_success_close_button;

  public static final int upsell_success_header;

  public static final int upsell_success_important_information_value;

  public static final int upsell_success_message;

  public static final int upsell_success_root_layout;

  public static final int upsell_success_scrollview;

  public static final int upsell_success_title;

  /**
   * Assigned 2131363492, between useLogo (2131363491) and vertical (2131363493), because "vers"
   * precedes "vert".
   */
  public static final int version;

  public static final int voucher_confirmation_code_info_text;

  public static final int voucher_confirmation_code_input;

  public static final int voucher_confirmation_code_input_box_image;

  public static final int voucher_confirmation_code_input_box_success;

  public static final int voucher_confirmation_code_input_toolbar;

  public static final int voucher_confirmation_code_input_voucher_label;

  public static final int voucher_confirmation_code_input_voucher_value;

  public static final int voucher_manual_input;

  public static final int webview_id;

  public static final int webview_location;

  public static final int welcome_language_spinner;

  public static final int welcome_next_button;

  public static final int welcome_tagline;

  public static final int welcome_text;

  public static final int welcome_title;

  /**
   * welcome_video is the last blank final declared. Its value, 2131363523, is the highest that the
   * static initializer sets.
   */
  public static final int welcome_video;

  static {
    // This block runs once, when the class is initialized. Reading any blank final triggers that
    // initialization, but reading an initialized constant above does not, because such constants
    // are copied into the caller. Inside this block the compiler rejects a read of a blank final
    // by simple name before its assignment.
    activity_activity_details_about=2131361935;
    activity_activity_details_restrictions_item_text=2131361938;
    activity_activity_details_restrictions_recycler_view=2131361939;
    activity_bundle_success_item_image=2131361943;
    activity_bundle_success_item_text=2131361944;
    activity_details_box_information=2131361947;
    activity_details_box_information_box_image=2131361948;
    activity_details_box_information_cta_read_more=2131361949;
    activity_details_box_information_text=2131361950;
    activity_details_content_constraint_layout=2131361951;
    activity_details_covid_info=2131361952;
    activity_details_description=2131361953;
    activity_details_description_read_more=2131361954;
    // None of these assignments reads another field, so their order does not change any value.
    // They follow the declaration order above, and their numbers rise in the same ASCII name
    // order.
    activity_details_extra_night_banner=2131361955;
    activity_details_extra_night_banner_clickable_area=2131361957;
    activity_details_extra_night_banner_text=2131361959;
    activity_details_footer=2131361961;
    activity_details_fragment_container=2131361962;
    activity_details_included_component=2131361963;
    activity_details_included_label=2131361964;
    activity_details_loading_background=2131361965;
    activity_details_location_map_card_view=2131361968;
    activity_details_location_partner_address=2131361969;
    activity_details_location_partner_icon=2131361970;
    activity_details_nested_scroll_view=2131361972;
    activity_details_page_indicator=2131361973;
    activity_details_people_toolbar_clickable_area=2131361975;
    activity_details_people_toolbar_date_icon=2131361976;
    activity_details_people_toolbar_date_text=2131361977;
    activity_details_people_toolbar_date_value=2131361978;
    activity_details_people_toolbar_divider=2131361979;
    activity_details_people_toolbar_guest_count=2131361980;
    activity_details_plus_bar_text=2131361985;
    activity_details_plus_group=2131361987;
    activity_details_popover_container=2131361988;
    activity_details_restrictions=2131361989;
    activity_details_restrictions_button=2131361990;
    activity_details_reviews=2131361991;
    activity_details_reviews_count=2131361992;
    activity_details_reviews_list=2131361994;
    activity_details_reviews_stars=2131361995;
    activity_details_see_all_reviews_fab=2131361997;
    activity_details_supplemental_charges=2131361998;
    activity_details_supplemental_charges_button=2131361999;
    activity_details_supplemental_charges_details=2131362000;
    activity_details_supplemental_charges_intro=2131362001;
    activity_details_title=2131362003;
    activity_details_toolbar_view=2131362006;
    activity_details_view_pager=2131362008;
    activity_image=2131362009;
    activity_map_call=2131362010;
    activity_map_directions=2131362012;
    activity_map_fab=2131362013;
    activity_map_partner_address=2131362016;
    activity_map_partner_name=2131362017;
    activity_map_toolbar=2131362018;
    activity_register_beneficiary_confirm_email_address_edit_text=2131362019;
    activity_register_beneficiary_confirm_email_address_input_layout=2131362020;
    activity_register_beneficiary_create_account_button_with_newsletter=2131362022;
    activity_register_beneficiary_create_account_button_without_newsletter=2131362023;
    activity_register_beneficiary_email_address_edit_text=2131362024;
    activity_register_beneficiary_email_address_input_layout=2131362025;
    activity_register_beneficiary_password_edit_text=2131362026;
    activity_register_beneficiary_password_input_layout=2131362027;
    activity_register_beneficiary_terms_and_conditions=2131362028;
    activity_register_beneficiary_toolbar=2131362029;
    activity_register_beneficiary_toolbar_close_button=2131362030;
    activity_sort_custom=2131362033;
    activity_sort_rating=2131362034;
    activity_voucher_input_help_container=2131362035;
    activity_webview_button_backward=2131362036;
    activity_webview_button_close=2131362037;
    activity_webview_button_forward=2131362038;
    activity_webview_loading_container=2131362039;
    activity_webview_navigation_button_backward=2131362040;
    activity_webview_navigation_button_forward=2131362041;
    activity_webview_navigation_loading_container=2131362042;
    activity_webview_navigation_progress_bar_id=2131362043;
    activity_webview_navigation_toolbar=2131362044;
    activity_webview_navigation_webview_container=2131362045;
    activity_webview_payment_upsell_button_backward=2131362046;
    activity_webview_payment_upsell_loading_container=2131362047;
    activity_webview_payment_upsell_progress_bar_id=2131362048;
    activity_webview_payment_upsell_webview_container=2131362051;
    activity_webview_payment_upsell_webview_countdown_display=2131362052;
    activity_webview_progress_bar_id=2131362053;
    activity_webview_webview_container=2131362055;
    base_layout_container=2131362071;
    booking_info_banner_color_marker=2131362107;
    booking_info_banner_icon=2131362108;
    booking_info_banner_message=2131362109;
    booking_location=2131362110;
    bottom_sheet_extra_nights_description_textView=2131362144;
    bottom_sheet_source_box_info_button=2131362147;
    bottom_sheet_source_box_info_description=2131362148;
    bottom_sheet_source_box_info_image=2131362150;
    box_details_activities_loading_progress=2131362153;
    box_details_activities_results_text=2131362155;
    box_details_activities_show_more_button=2131362156;
    box_details_appbar=2131362157;
    box_details_before_input_box_image=2131362160;
    box_details_before_input_toolbar=2131362162;
    box_details_before_login_button=2131362163;
    box_details_before_register_button=2131362165;
    box_details_covid_banner_close=2131362170;
    box_details_covid_banner_more=2131362173;
    box_details_covid_row=2131362175;
    box_details_empty_button=2131362178;
    box_details_experience_list=2131362181;
    box_details_expire=2131362183;
    box_details_image=2131362184;
    box_details_img_expire=2131362185;
    box_details_img_voucher=2131362186;
    box_details_map_fab=2131362187;
    box_details_plus_covid_overlay_layout=2131362188;
    box_details_plus_header_container=2131362191;
    box_details_plus_header_date=2131362192;
    box_details_plus_header_divider_dot=2131362193;
    box_details_plus_header_filter=2131362194;
    box_details_plus_header_tablayout=2131362195;
    box_details_plus_header_tablayout_tab_all=2131362196;
    box_details_plus_header_tablayout_tab_all_clickable=2131362197;
    box_details_plus_header_tablayout_tab_covid=2131362198;
    box_details_plus_header_tablayout_tab_plus=2131362199;
    box_details_plus_header_tablayout_tab_plus_clickable=2131362200;
    box_details_plus_header_tablayout_tab_plus_icon=2131362201;
    box_details_plus_header_tablayout_tab_underline=2131362202;
    box_details_plus_header_toolbar=2131362203;
    box_details_plus_intro_header_title=2131362206;
    box_details_plus_normal_list_fab=2131362207;
    box_details_plus_normal_list_no_results_text=2131362208;
    box_details_plus_normal_list_sort_and_map_fab_background=2131362209;
    box_details_plus_normal_list_sort_and_map_fab_guideline=2131362210;
    box_details_plus_normal_list_sort_and_map_fab_map_background=2131362211;
    box_details_plus_normal_list_sort_and_map_fab_map_text=2131362212;
    box_details_plus_normal_list_sort_and_map_fab_sort_background=2131362213;
    box_details_plus_normal_list_sort_and_map_fab_sort_icon=2131362214;
    box_details_plus_normal_list_sort_and_map_fab_sort_text=2131362215;
    box_details_plus_normal_no_results=2131362217;
    box_details_plus_normal_recycler_view=2131362218;
    box_details_plus_plus_recycler_view=2131362220;
    box_details_plus_view_pager=2131362221;
    box_details_promotional_banner_close_button=2131362222;
    box_details_promotional_banner_cta=2131362223;
    box_details_promotional_banner_label=2131362225;
    box_details_refine_results=2131362226;
    box_details_refine_results_empty_button=2131362227;
    box_details_search=2131362231;
    box_details_search_bar=2131362232;
    box_details_sort=2131362233;
    box_details_voucher=2131362234;
    box_details_with_plus_on_all_tab_no_results=2131362236;
    box_details_with_plus_on_all_tab_recycler_view=2131362237;
    box_map_plus_center=2131362238;
    box_map_plus_experience_list=2131362239;
    box_map_plus_fragment_holder=2131362241;
    box_map_plus_header_title=2131362243;
    box_map_plus_header_toolbar=2131362244;
    box_map_plus_map_loading=2131362246;
    box_map_plus_touch_interceptor=2131362247;
    box_options_action_item_background=2131362248;
    box_options_action_item_icon=2131362249;
    box_options_action_item_subtitle=2131362250;
    box_options_action_item_title=2131362251;
    box_options_box_information_layout=2131362253;
    box_options_collapsing_toolbar_image=2131362254;
    box_options_content_recycler_view=2131362256;
    box_options_description=2131362257;
    box_options_description_read_more=2131362258;
    box_options_expire=2131362259;
    box_options_img_expire=2131362261;
    box_options_img_voucher=2131362262;
    box_options_linear_layout=2131362264;
    box_options_scroll=2131362265;
    box_options_subtitle=2131362266;
    box_options_toolbar=2131362267;
    box_options_toolbar_box_subtitle=2131362268;
    box_options_toolbar_box_title=2131362269;
    box_options_toolbar_close_button=2131362270;
    box_options_voucher=2131362272;
    box_pass_back_answer1a=2131362274;
    box_pass_back_answer1b=2131362275;
    box_pass_back_answer3=2131362277;
    box_pass_back_include=2131362287;
    box_pass_back_voucher_label=2131362295;
    box_pass_expire_inactive_include=2131362300;
    box_pass_expires_date=2131362301;
    box_pass_expires_label=2131362302;
    box_pass_flip_button=2131362303;
    box_pass_flip_share=2131362304;
    box_pass_front=2131362305;
    box_pass_guests_group=2131362307;
    box_pass_guests_info=2131362308;
    box_pass_ic_close=2131362311;
    box_pass_partner_barcode=2131362315;
    box_pass_partner_conf_code=2131362316;
    box_pass_partner_frame_layout=2131362319;
    box_pass_partner_info_include=2131362322;
    box_pass_partner_scan_label=2131362323;
    box_pass_partner_title_label=2131362325;
    box_pass_partner_voucher_label=2131362327;
    box_pass_partner_voucher_number=2131362328;
    box_pass_self_redeem_button=2131362332;
    box_pass_self_redeem_conf_code=2131362333;
    box_pass_self_redeem_voucher_number=2131362338;
    box_pass_share_button=2131362339;
    box_pass_status=2131362340;
    box_pass_title=2131362343;
    bundle_success_screen_box_image=2131362344;
    bundle_success_screen_button=2131362347;
    bundle_success_screen_message=2131362351;
    bundle_success_screen_products_recycler_view=2131362352;
    bundle_success_screen_sub_message=2131362356;
    bundle_success_screen_toolbar=2131362358;
    calendar_day_background_marker=2131362361;
    calendar_day_background_selection_marker=2131362362;
    calendar_day_in_month=2131362363;
    calendar_day_included=2131362364;
    calendar_day_price=2131362366;
    // These 25 assignments, 2131362368 to 2131362392, fill the gap in the initialized numbers
    // between calendar_day_top_group (2131362367) and cancel_action (2131362393).
    calendar_friday=2131362368;
    calendar_friday_title=2131362369;
    calendar_monday=2131362370;
    calendar_monday_title=2131362371;
    calendar_month_title=2131362372;
    calendar_month_week_day_name=2131362373;
    calendar_month_week_day_name_space=2131362374;
    calendar_months=2131362375;
    calendar_saturday=2131362376;
    calendar_saturday_title=2131362377;
    calendar_sunday=2131362378;
    calendar_sunday_title=2131362379;
    calendar_thursday=2131362380;
    calendar_thursday_title=2131362381;
    calendar_tuesday=2131362382;
    calendar_tuesday_title=2131362383;
    calendar_wednesday=2131362384;
    calendar_wednesday_title=2131362385;
    calendar_week_0=2131362386;
    calendar_week_1=2131362387;
    calendar_week_2=2131362388;
    calendar_week_3=2131362389;
    calendar_week_4=2131362390;
    calendar_week_5=2131362391;
    calendar_week_layout=2131362392;
    cancel_reservation_toolbar=2131362402;
    cancellation_policy_loading=2131362403;
    cancellation_policy_text=2131362404;
    cancellation_policy_toolbar=2131362406;
    cancelled_reservation_screen_done_button=2131362409;
    cancelled_reservation_screen_toolbar=2131362412;
    click_interceptor=2131362429;
    country_picker_item_text=2131362441;
    country_picker_recycler_view=2131362442;
    description_textView=2131362453;
    dev_endpoint_spinner=2131362459;
    dev_settings_button_save=2131362460;
    dev_settings_cb_attestation=2131362461;
    dev_settings_cb_firebase=2131362462;
    dev_settings_editText_email=2131362463;
    dev_settings_editText_password=2131362464;
    dev_settings_floatingActionButton=2131362465;
    dev_settings_keys=2131362466;
    emailTxt=2131362474;
    empty_state_buy_a_box_button=2131362475;
    empty_state_pull_to_refresh=2131362477;
    empty_state_register_new_box_button=2131362478;
    experience_component_included_label=2131362490;
    experience_component_text=2131362492;
    expire_inactive_barcode=2131362495;
    expire_inactive_conf_code=2131362497;
    expire_inactive_grid=2131362499;
    expire_inactive_voucher_label=2131362500;
    expire_inactive_voucher_number=2131362501;
    favourites_activity_empty_button=2131362504;
    favourites_activity_empty_iv=2131362505;
    favourites_activity_empty_state=2131362506;
    favourites_activity_empty_title=2131362507;
    favourites_activity_empty_title_text=2131362508;
    favourites_activity_loading_background=2131362509;
    favourites_activity_loading_bar=2131362510;
    favourites_activity_message_tv=2131362511;
    favourites_activity_rv=2131362513;
    favourites_activity_toolbar=2131362514;
    // The compiler does not check these numbers for uniqueness. If this value were changed to one
    // already in use, such as fixed's 2131362523, focusHolder and fixed would compare equal.
    focusHolder=2131362524;
    form_personal_details_email_input=2131362527;
    form_personal_details_email_layout=2131362528;
    form_personal_details_first_name_input=2131362529;
    form_personal_details_first_name_layout=2131362530;
    form_personal_details_last_name_input=2131362531;
    form_personal_details_last_name_layout=2131362532;
    form_personal_details_phone_country_code_input=2131362533;
    form_personal_details_phone_input=2131362535;
    form_personal_details_phone_layout=2131362536;
    form_personal_details_special_request=2131362537;
    form_personal_details_step=2131362539;
    free_cancellation_info_icon=2131362542;
    free_cancellation_loading=2131362543;
    free_cancellation_policy=2131362544;
    free_cancellation_text=2131362545;
    got_it_button=2131362553;
    homepage_boxlist=2131362560;
    homepage_pull_to_refresh=2131362562;
    homepage_toolbar=2131362563;
    input_layout_username=2131362582;
    landing_fragment_background=2131362589;
    landing_fragment_box_image=2131362590;
    landing_fragment_box_name=2131362591;
    landing_fragment_date_text=2131362593;
    landing_fragment_holder=2131362594;
    landing_fragment_instant_explanation_label=2131362595;
    landing_fragment_location_input=2131362596;
    landing_fragment_location_label=2131362597;
    landing_fragment_location_search_button=2131362598;
    landing_fragment_non_stay_group=2131362599;
    landing_fragment_stay_group=2131362600;
    language_spinner_flag=2131362603;
    language_spinner_text=2131362604;
    loading_background=2131362617;
    loading_group=2131362618;
    loading_tip_container=2131362620;
    loginMainLayout=2131362622;
    login_button=2131362623;
    login_forgot_text=2131362624;
    login_input_email=2131362625;
    login_input_layout_email=2131362626;
    login_input_layout_password_account=2131362627;
    login_input_password_account=2131362628;
    login_terms_text=2131362629;
    login_toolbar=2131362631;
    long_loading_text=2131362632;
    manual_input_button=2131362634;
    navigation=2131362695;
    navigation_drawer_layout=2131362696;
    navigation_privacy=2131362699;
    navigation_stub=2131362700;
    navigation_terms=2131362701;
    network_unavailability_layout=2131362703;
    offline_container=2131362725;
    offline_container_dismiss=2131362726;
    ok_button=2131362730;
    onboarding_background=2131362732;
    onboarding_image=2131362734;
    onboarding_next=2131362735;
    onboarding_text=2131362737;
    onboarding_title=2131362738;
    onboarding_viewpager=2131362739;
    overall_rating_fab=2131362743;
    overall_ratings_count=2131362744;
    overall_ratings_ratings_list=2131362745;
    overall_ratings_stars=2131362746;
    overall_ratings_toolbar=2131362748;
    plus_exchange_fees_price=2131362793;
    plus_exchange_fees_title=2131362794;
    pretend_toolbar=2131362796;
    price_background_toolbar_sub_title=2131362798;
    price_breakdown_close_button=2131362800;
    price_breakdown_extra_nights=2131362801;
    price_breakdown_included_nights=2131362802;
    price_breakdown_included_nights_price=2131362803;
    price_breakdown_included_nights_subtitle=2131362804;
    price_breakdown_included_nights_title=2131362805;
    price_breakdown_plus=2131362807;
    price_breakdown_total=2131362808;
    price_breakdown_total_label=2131362810;
    price_breakdown_total_people_label=2131362811;
    price_breakdown_total_stay_label=2131362812;
    price_breakdown_total_value=2131362813;
    progress_message=2131362818;
    push_notification_background_color=2131362819;
    push_notification_banner=2131362820;
    push_notification_cancel_button=2131362821;
    push_notification_confirmed_label=2131362822;
    push_notification_settings_button=2131362824;
    push_notification_state_icon=2131362825;
    push_notification_state_text=2131362826;
    push_notification_text=2131362827;
    push_notification_title=2131362828;
    redeemed_address_text=2131362832;
    redeemed_barcode=2131362833;
    redeemed_conf_code=2131362835;
    redeemed_grid=2131362837;
    redeemed_redeemed_at_text=2131362839;
    redeemed_voucher_label=2131362840;
    redeemed_voucher_number=2131362841;
    refine_search_close_button=2131362842;
    refine_search_container=2131362843;
    refine_search_date_group=2131362844;
    refine_search_date_picker_container=2131362845;
    refine_search_input_date=2131362846;
    refine_search_input_location=2131362848;
    refine_search_parent_layout=2131362850;
    refine_search_submit_button=2131362852;
    register_login_login_button=2131362857;
    register_login_logo=2131362858;
    register_login_register_button=2131362860;
    retail_homepage_button=2131362864;
    retail_homepage_toolbar=2131362866;
    retail_login_button=2131362867;
    retail_login_input_id=2131362868;
    retail_login_mainlayout=2131362870;
    retail_login_message=2131362871;
    retail_login_terms_text=2131362873;
    retail_login_title=2131362874;
    retail_login_toolbar=2131362875;
    review_sort_image=2131362877;
    review_sort_title=2131362878;
    review_sort_type=2131362879;
    review_sort_type_line=2131362880;
    rv_activity_card_view=2131362889;
    rv_activity_covid_badge=2131362891;
    rv_activity_details_plus_bar_text=2131362894;
    rv_activity_details_plus_group=2131362896;
    rv_activity_heart_icon=2131362898;
    rv_activity_image=2131362899;
    rv_activity_instant_badge=2131362901;
    rv_activity_location=2131362902;
    rv_activity_location_icon=2131362903;
    rv_activity_map_image=2131362908;
    rv_activity_map_location=2131362909;
    rv_activity_map_location_icon=2131362910;
    rv_activity_map_rating=2131362911;
    rv_activity_map_rating_count=2131362912;
    rv_activity_map_title=2131362913;
    rv_activity_people_count=2131362914;
    rv_activity_people_icon=2131362916;
    rv_activity_rating=2131362918;
    rv_activity_rating_count=2131362919;
    rv_activity_title=2131362921;
    rv_box_active_date=2131362925;
    rv_box_active_error_icon=2131362927;
    rv_box_active_find_your_experiences=2131362929;
    rv_box_active_image=2131362931;
    rv_box_active_loading_group=2131362932;
    rv_box_active_mark=2131362934;
    rv_box_active_more_image=2131362935;
    rv_box_active_title=2131362937;
    rv_box_active_vertical_separator=2131362938;
    rv_box_active_view_details=2131362939;
    rv_box_active_voucher=2131362940;
    rv_box_active_voucher_label=2131362941;
    rv_buy_box_button=2131362944;
    rv_buy_box_constraint=2131362945;
    rv_buy_box_image=2131362946;
    rv_buy_box_title=2131362947;
    rv_header_container=2131362953;
    rv_payment_option_icon=2131362955;
    rv_payment_option_subtitle=2131362956;
    rv_payment_option_title=2131362957;
    rv_payment_options_radio_button=2131362958;
    rv_rating_container=2131362959;
    rv_rating_name=2131362960;
    rv_rating_stars=2131362962;
    rv_ratings_card_container=2131362963;
    rv_ratings_recycler=2131362965;
    rv_ratings_reviews_author=2131362966;
    rv_ratings_reviews_card=2131362967;
    rv_ratings_reviews_comment=2131362968;
    rv_ratings_reviews_date=2131362969;
    rv_ratings_reviews_stars=2131362977;
    rv_review_container=2131362982;
    rv_review_skeleton_container=2131362983;
    rv_upsell_extra_nights_included_price=2131362987;
    rv_upsell_extra_nights_included_text=2131362988;
    scan_auto_graphicOverlay=2131362994;
    scan_auto_info=2131362995;
    scan_auto_manual=2131362998;
    scan_auto_preview=2131362999;
    scan_auto_target=2131363000;
    scan_auto_toolbar=2131363002;
    scan_info_img_1=2131363005;
    scan_info_img_2=2131363006;
    scan_info_img_3=2131363007;
    scan_info_pre_next_button=2131363010;
    scan_info_pre_text=2131363012;
    scan_info_pre_title=2131363013;
    scan_info_pre_toolbar=2131363014;
    scan_info_sub_title_1=2131363015;
    scan_info_sub_title_2=2131363016;
    scan_info_sub_title_3=2131363017;
    scan_info_title_2=2131363019;
    scan_infol_toolbar=2131363021;
    scan_manual_info_text=2131363023;
    scan_manual_parent_layout=2131363024;
    scan_manual_title=2131363026;
    scan_manual_toolbar=2131363027;
    search_cancel=2131363038;
    search_close_icon=2131363041;
    search_criteria=2131363043;
    search_group=2131363046;
    search_results_list=2131363049;
    search_results_title=2131363050;
    self_redeem_permissions_message=2131363100;
    self_redeem_permissions_settings=2131363101;
    self_redeem_permissions_toolbar=2131363103;
    settings_manage_account_container=2131363123;
    settings_push_notifications_container=2131363124;
    settings_push_notifications_toggle=2131363128;
    settings_toolbar=2131363129;
    settings_user_account_arrow=2131363130;
    settings_user_account_text=2131363132;
    sort_reviews_option_title=2131363152;
    spinner_state=2131363155;
    splashscreen_background=2131363156;
    splashscreen_logo=2131363158;
    splashscreen_logo_color=2131363159;
    splashscreen_sentence=2131363162;
    splashscreen_tagline=2131363163;
    stay_layout=2131363174;
    stay_layout_title=2131363175;
    success_screen_container=2131363180;
    success_screen_done_button=2131363181;
    success_screen_message=2131363182;
    success_screen_scroll=2131363183;
    success_screen_title=2131363184;
    success_screen_toolbar=2131363185;
    textView_key=2131363217;
    tip_text=2131363228;
    toolbar_title=2131363235;
    upcoming_activity_date=2131363253;
    upcoming_activity_name=2131363254;
    upcoming_experience_constraint_layout=2131363257;
    upcoming_experience_detail_actions_separator=2131363258;
    upcoming_experience_detail_actions_vertical_separator=2131363259;
    upcoming_experience_detail_address_group=2131363260;
    upcoming_experience_detail_address_separator=2131363262;
    upcoming_experience_detail_address_value=2131363263;
    upcoming_experience_detail_call_partner_button=2131363267;
    upcoming_experience_detail_cancelable_group=2131363268;
    upcoming_experience_detail_cancellation_action_button=2131363269;
    upcoming_experience_detail_cancellation_action_description=2131363270;
    upcoming_experience_detail_cancellation_action_label=2131363271;
    upcoming_experience_detail_cancellation_action_policy_button=2131363272;
    upcoming_experience_detail_cancellation_policy_button=2131363273;
    upcoming_experience_detail_checkin_date=2131363276;
    upcoming_experience_detail_checkin_guideline=2131363277;
    upcoming_experience_detail_checkin_year=2131363280;
    upcoming_experience_detail_checkout_date=2131363281;
    upcoming_experience_detail_checkout_group=2131363282;
    upcoming_experience_detail_checkout_year=2131363286;
    upcoming_experience_detail_components=2131363287;
    upcoming_experience_detail_components_label=2131363288;
    upcoming_experience_detail_date=2131363289;
    upcoming_experience_detail_directions_button=2131363290;
    upcoming_experience_detail_directions_group=2131363291;
    upcoming_experience_detail_free_cancellation=2131363293;
    upcoming_experience_detail_guests_value=2131363297;
    upcoming_experience_detail_images_pager=2131363298;
    upcoming_experience_detail_map=2131363299;
    upcoming_experience_detail_name=2131363300;
    upcoming_experience_detail_page_indicator=2131363301;
    upcoming_experience_detail_parent_layout=2131363302;
    upcoming_experience_detail_pass_button=2131363303;
    upcoming_experience_detail_pending_reservation_card=2131363307;
    upcoming_experience_detail_phone_group=2131363311;
    upcoming_experience_detail_phone_value=2131363313;
    upcoming_experience_detail_status_badge=2131363314;
    upcoming_experience_detail_toolbar=2131363315;
    upcoming_experience_restrictions=2131363316;
    upcoming_experience_restrictions_top_separator=2131363318;
    upcoming_experience_supplemental_charges=2131363319;
    upcoming_experience_supplemental_charges_top_separator=2131363320;
    upcoming_gradient=2131363321;
    upcoming_image=2131363322;
    upcoming_learn_more=2131363323;
    upcoming_partner_address=2131363325;
    upcoming_status_badge=2131363327;
    upcoming_unavailable_message=2131363328;
    upcoming_unavailable_title=2131363329;
    upcoming_view_pass=2131363330;
    // Eight upsell_activity_details_ values, 2131363331 to 2131363338, are assigned in a row here.
    // The ninth name with that prefix, total_to_pay_label, is the initialized constant 2131363339.
    upsell_activity_details_action_bar=2131363331;
    upsell_activity_details_action_bar_loading=2131363332;
    upsell_activity_details_action_bar_stay_group=2131363333;
    upsell_activity_details_cta_button=2131363334;
    upsell_activity_details_cta_guideline=2131363335;
    upsell_activity_details_non_stay_label=2131363336;
    upsell_activity_details_price_breakdown_open_button=2131363337;
    upsell_activity_details_total_pay_value_label=2131363338;
    upsell_billing_details_action_bar_included=2131363340;
    upsell_billing_details_address1_input=2131363341;
    upsell_billing_details_address1_layout=2131363342;
    upsell_billing_details_address2_input=2131363343;
    upsell_billing_details_bottom_bar_container=2131363345;
    upsell_billing_details_city_input=2131363346;
    upsell_billing_details_city_layout=2131363347;
    upsell_billing_details_first_name_input=2131363349;
    upsell_billing_details_first_name_layout=2131363350;
    upsell_billing_details_fragment_container=2131363351;
    upsell_billing_details_last_name_input=2131363352;
    upsell_billing_details_last_name_layout=2131363353;
    upsell_billing_details_postal_code_input=2131363354;
    upsell_billing_details_postal_code_layout=2131363355;
    upsell_billing_details_scrollview=2131363356;
    upsell_billing_details_select_country=2131363357;
    upsell_billing_details_select_country_error=2131363358;
    upsell_billing_details_selection_text=2131363359;
    upsell_billing_details_separator=2131363360;
    upsell_billing_details_subtitle=2131363361;
    upsell_billing_details_toolbar=2131363363;
    upsell_booking_details_activity_address_text=2131363365;
    upsell_booking_details_activity_email_group=2131363366;
    upsell_booking_details_activity_group=2131363369;
    upsell_booking_details_activity_name=2131363370;
    upsell_booking_details_activity_phone_group=2131363371;
    upsell_booking_details_activity_phone_text=2131363373;
    upsell_booking_details_billing_details_address_value=2131363376;
    upsell_booking_details_billing_details_email_value=2131363378;
    upsell_booking_details_billing_details_group=2131363379;
    upsell_booking_details_billing_details_name_value=2131363382;
    upsell_booking_details_billing_details_phone_value=2131363384;
    upsell_booking_details_check_in_value=2131363387;
    upsell_booking_details_check_out_value=2131363389;
    upsell_booking_details_container=2131363390;
    upsell_booking_details_free_cancellation_component=2131363391;
    upsell_booking_details_guests_label=2131363392;
    upsell_booking_details_included_components=2131363393;
    upsell_booking_details_included_label=2131363394;
    upsell_booking_details_personal_details_email_value=2131363396;
    upsell_booking_details_personal_details_name_value=2131363399;
    upsell_booking_details_personal_details_phone_value=2131363401;
    upsell_booking_details_personal_details_special_requests_value=2131363403;
    upsell_booking_details_plus_exchange_fees=2131363404;
    upsell_booking_details_restrictions=2131363405;
    upsell_booking_details_restrictions_top_separator=2131363407;
    upsell_booking_details_separator_check_in=2131363408;
    upsell_booking_details_separator_components=2131363409;
    upsell_booking_details_separator_included_components=2131363410;
    upsell_booking_details_special_requests_group=2131363412;
    upsell_booking_details_special_requests_partner_text=2131363414;
    upsell_booking_details_supplemental_charges=2131363415;
    upsell_calendar_friday_title=2131363421;
    upsell_calendar_included_component_icon=2131363422;
    upsell_calendar_included_component_text=2131363423;
    upsell_calendar_monday_title=2131363424;
    upsell_calendar_months=2131363425;
    upsell_calendar_saturday_title=2131363426;
    upsell_calendar_sunday_title=2131363427;
    upsell_calendar_thursday_title=2131363428;
    upsell_calendar_tuesday_title=2131363429;
    upsell_calendar_wednesday_title=2131363430;
    upsell_date_picker_calendar_container=2131363432;
    upsell_date_picker_check_in_label=2131363434;
    upsell_date_picker_check_in_separator=2131363435;
    upsell_date_picker_check_in_toolbar=2131363437;
    upsell_date_picker_check_in_value=2131363438;
    upsell_date_picker_check_out_label=2131363439;
    upsell_date_picker_check_out_value=2131363440;
    upsell_date_picker_close_button=2131363441;
    upsell_date_picker_constraint_layout=2131363442;
    upsell_date_picker_extra_nights=2131363443;
    upsell_date_picker_footer_popover_container=2131363444;
    upsell_date_picker_fragment_container=2131363445;
    upsell_date_picker_included_nights=2131363446;
    upsell_date_picker_months=2131363447;
    upsell_footer_bottom_bar=2131363449;
    upsell_payment_details_action_bar_included=2131363453;
    upsell_payment_details_fragment_container=2131363454;
    upsell_payment_details_popover=2131363455;
    upsell_payment_details_recycler_view=2131363456;
    upsell_payment_details_toolbar=2131363457;
    upsell_personal_details_action_bar_included=2131363458;
    upsell_personal_details_contact_toggle=2131363461;
    upsell_personal_details_fragment_container=2131363462;
    upsell_personal_details_scrollview=2131363463;
    upsell_personal_details_terms_text=2131363465;
    upsell_personal_details_terms_toggle=2131363466;
    upsell_personal_details_toolbar=2131363467;
    upsell_review_details_action_bar_included=2131363468;
    upsell_review_details_fragment_container=2131363470;
    upsell_review_details_instant_container=2131363471;
    upsell_review_details_instant_icon=2131363472;
    upsell_review_details_instant_message=2131363473;
    upsell_review_details_instant_title=2131363474;
    upsell_review_details_loading_container=2131363475;
    upsell_review_details_root_layout=2131363476;
    upsell_review_details_scroll=2131363477;
    upsell_review_details_toolbar=2131363479;
    upsell_success_close_button=2131363480;
    upsell_success_header=2131363481;
    upsell_success_important_information_value=2131363484;
    upsell_success_message=2131363485;
    upsell_success_root_layout=2131363486;
    upsell_success_scrollview=2131363487;
    upsell_success_title=2131363489;
    version=2131363492;
    voucher_confirmation_code_info_text=2131363500;
    voucher_confirmation_code_input=2131363501;
    voucher_confirmation_code_input_box_image=2131363502;
    voucher_confirmation_code_input_box_success=2131363503;
    voucher_confirmation_code_input_toolbar=2131363505;
    voucher_confirmation_code_input_voucher_label=2131363506;
    voucher_confirmation_code_input_voucher_value=2131363507;
    voucher_manual_input=2131363510;
    webview_id=2131363512;
    webview_location=2131363514;
    welcome_language_spinner=2131363516;
    welcome_next_button=2131363518;
    welcome_tagline=2131363520;
    welcome_text=2131363521;
    welcome_title=2131363522;
    // This is the last assignment; once it runs, every blank final holds its value. 2131363523 is
    // the largest number set here and is still below zxing_back_button's 2131363531.
    welcome_video=2131363523;
  }
}
