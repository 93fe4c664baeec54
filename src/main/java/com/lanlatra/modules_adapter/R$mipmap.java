/*
 * Maps the names of the app's mipmap-type resources to the int resource IDs that Android resource
 * APIs take at run time, one public static final constant per resource, with no behavior of its
 * own. Each ID packs three fields in the well-known 0xPPTTEEEE layout: the package byte 0x7f, the
 * type byte 0x0e shared by every constant here, and a 16-bit entry index. The entries run from
 * 0x0000 to 0x007f in the order listed, with no gaps and no repeats, so each name maps to a
 * distinct ID.
 */
package com.lanlatra.modules_adapter;

/**
 * Every field is a compile-time constant, so javac copies the literal number into each class that
 * reads it. A changed value here only reaches callers after they are recompiled, and a value that
 * no longer matches the packaged resource table makes a lookup by this ID resolve to something
 * other than the intended entry.
 */
public final class R$mipmap {
  /**
   * Worked example: 0x7f0e0000 splits into package 0x7f, type 0x0e and entry 0, the first slot of
   * this type.
   */
  public static final int bg_add_find_book_top=0x7f0e0000;
  public static final int bg_index_bookshelf_empty=0x7f0e0001;
  public static final int bg_index_bookstore_child_banner_1=0x7f0e0002;
  public static final int bg_index_bookstore_child_banner_2=0x7f0e0003;
  public static final int bg_index_bookstore_child_banner_3=0x7f0e0004;
  public static final int bg_popularize_bg=0x7f0e0005;
  public static final int bg_popularize_bg_screen=0x7f0e0006;
  public static final int bg_popularize_invite=0x7f0e0007;
  public static final int bg_popularize_top=0x7f0e0008;
  public static final int bg_popularize_top1=0x7f0e0009;
  /**
   * The listing follows character-by-character name order, which puts top10 (entry 0x000a = 10)
   * between top1 (entry 9) and top2 (entry 11), so numeric suffixes in names do not sort by value.
   */
  public static final int bg_popularize_top10=0x7f0e000a;
  public static final int bg_popularize_top2=0x7f0e000b;
  public static final int bg_popularize_top_content_bg=0x7f0e000c;
  public static final int bg_popularize_top_content_bg2=0x7f0e000d;
  public static final int bg_popularize_top_content_bg_screen=0x7f0e000e;
  public static final int bg_popularize_top_content_title_1=0x7f0e000f;
  public static final int bg_popularize_top_content_title_2=0x7f0e0010;
  public static final int bg_popularize_top_decorate1=0x7f0e0011;
  public static final int bg_popularize_top_decorate2=0x7f0e0012;
  public static final int bg_popularize_top_decorate2_2=0x7f0e0013;
  public static final int bg_popularize_top_decorate3=0x7f0e0014;
  public static final int bg_popularize_top_decorate3_2=0x7f0e0015;
  public static final int bg_read_first_cover_frame=0x7f0e0016;
  public static final int bg_read_first_cover_frame_hor=0x7f0e0017;
  public static final int bg_reading_preferences_gender=0x7f0e0018;
  public static final int bg_receive_gold_dialog=0x7f0e0019;
  /**
   * The fl_ prefix does not change the type byte: 0x7f0e001a is still type 0x0e, with entry 0x001a
   * = 1*16 + 10 = 26.
   */
  public static final int fl_about=0x7f0e001a;
  public static final int fl_feedback_findbook=0x7f0e001b;
  public static final int fl_help_feedback=0x7f0e001c;
  public static final int fl_reading_pref=0x7f0e001d;
  public static final int fl_skin_change=0x7f0e001e;
  public static final int ic_arrow_back_common=0x7f0e001f;
  public static final int ic_back_comic_classify=0x7f0e0020;
  public static final int ic_backpress_default_arrow=0x7f0e0021;
  public static final int ic_backpress_default_arrow2=0x7f0e0022;
  public static final int ic_backpress_night_arrow=0x7f0e0023;
  public static final int ic_book_comment_write=0x7f0e0024;
  public static final int ic_book_detail_menu_share=0x7f0e0025;
  public static final int ic_book_store_filter=0x7f0e0026;
  public static final int ic_bookshelf_menu_bookshelf_mod_grid=0x7f0e0027;
  public static final int ic_bookshelf_menu_bookshelf_mod_list=0x7f0e0028;
  public static final int ic_bookshelf_menu_download=0x7f0e0029;
  public static final int ic_bookshelf_menu_his=0x7f0e002a;
  public static final int ic_bookshelf_menu_his2=0x7f0e002b;
  public static final int ic_bookshelf_menu_manage=0x7f0e002c;
  public static final int ic_bookshelf_menu_over=0x7f0e002d;
  public static final int ic_classify_tag_menu=0x7f0e002e;
  public static final int ic_empty_tip=0x7f0e002f;
  public static final int ic_empty_tip_error=0x7f0e0030;
  public static final int ic_et_clear=0x7f0e0031;
  /**
   * The gender icons come in pairs, each plain name beside a _normal name, and each pair takes two
   * adjacent entry indices (0x32 and 0x33 here, 0x34 and 0x35 below).
   */
  public static final int ic_gender_famale=0x7f0e0032;
  public static final int ic_gender_famale_normal=0x7f0e0033;
  public static final int ic_gender_male=0x7f0e0034;
  public static final int ic_gender_male_normal=0x7f0e0035;
  public static final int ic_gender_switch=0x7f0e0036;
  public static final int ic_gender_switch2=0x7f0e0037;
  public static final int ic_index_bookshelf_list_chapter=0x7f0e0038;
  public static final int ic_index_bookstore_more=0x7f0e0039;
  public static final int ic_index_bookstore_recomment_star=0x7f0e003a;
  public static final int ic_index_bookstore_search=0x7f0e003b;
  public static final int ic_index_bottom_nav_welfare_checked=0x7f0e003c;
  public static final int ic_index_bottom_nav_welfare_normal=0x7f0e003d;
  public static final int ic_index_list_adv_close=0x7f0e003e;
  public static final int ic_index_me_download=0x7f0e003f;
  public static final int ic_index_me_feedback_findbbook=0x7f0e0040;
  public static final int ic_index_me_head_img_edit=0x7f0e0041;
  public static final int ic_index_me_help_feedback=0x7f0e0042;
  public static final int ic_index_me_intro_friend=0x7f0e0043;
  public static final int ic_index_me_my_setting=0x7f0e0044;
  public static final int ic_index_me_night_mod=0x7f0e0045;
  public static final int ic_index_me_notify_msg=0x7f0e0046;
  public static final int ic_index_me_read_gender=0x7f0e0047;
  public static final int ic_index_me_read_his=0x7f0e0048;
  public static final int ic_index_me_skin_change=0x7f0e0049;
  public static final int ic_index_multi_menu=0x7f0e004a;
  public static final int ic_index_search=0x7f0e004b;
  /**
   * Worked example: 0x7f0e004c has entry 0x4c = 4*16 + 12 = 76, so this is the 77th ID of the
   * type, counting from zero.
   */
  public static final int ic_launcher=0x7f0e004c;
  public static final int ic_loadend_line=0x7f0e004d;
  public static final int ic_more_down=0x7f0e004e;
  public static final int ic_popularize_left=0x7f0e004f;
  public static final int ic_random_btn=0x7f0e0050;
  public static final int ic_read_bgcolor_checked=0x7f0e0051;
  public static final int ic_read_bookmark_trash=0x7f0e0052;
  public static final int ic_read_bottom_menu_auto_brightness_selected=0x7f0e0053;
  public static final int ic_read_bottom_menu_auto_brightness_unselected=0x7f0e0054;
  public static final int ic_read_bottom_menu_brightness=0x7f0e0055;
  public static final int ic_read_bottom_menu_brightness_light=0x7f0e0056;
  public static final int ic_read_chapter_unlock_img=0x7f0e0057;
  public static final int ic_read_top_menu_listener=0x7f0e0058;
  public static final int ic_read_top_menu_refresh=0x7f0e0059;
  public static final int ic_read_top_multi_menu=0x7f0e005a;
  public static final int ic_reader_catelog_chapter_selected=0x7f0e005b;
  public static final int ic_reader_listen_close=0x7f0e005c;
  /**
   * The making_money variants with different color suffixes are separate entries, 0x5d through
   * 0x64, so each variant must be referenced by its own constant and not derived from another by
   * arithmetic in calling code.
   */
  public static final int ic_reader_making_money_gray=0x7f0e005d;
  public static final int ic_reader_making_money_hy=0x7f0e005e;
  public static final int ic_reader_making_money_night=0x7f0e005f;
  public static final int ic_reader_making_money_night2=0x7f0e0060;
  public static final int ic_reader_making_money_pink=0x7f0e0061;
  public static final int ic_reader_making_money_pink_new=0x7f0e0062;
  public static final int ic_reader_making_money_yello=0x7f0e0063;
  public static final int ic_reader_making_money_yello2=0x7f0e0064;
  public static final int ic_reader_popup_menu_detail=0x7f0e0065;
  public static final int ic_reader_popup_menu_listen=0x7f0e0066;
  public static final int ic_reader_popup_menu_share=0x7f0e0067;
  public static final int ic_reading_preferer_boys=0x7f0e0068;
  public static final int ic_reading_preferer_checked=0x7f0e0069;
  public static final int ic_reading_preferer_checked_boys=0x7f0e006a;
  public static final int ic_reading_preferer_girl=0x7f0e006b;
  public static final int ic_reading_preferer_unchecked=0x7f0e006c;
  public static final int ic_right_arrow_gray=0x7f0e006d;
  public static final int ic_right_arrow_gray2=0x7f0e006e;
  public static final int ic_signin_cup=0x7f0e006f;
  public static final int ic_signin_give=0x7f0e0070;
  public static final int ic_signin_gold=0x7f0e0071;
  public static final int ic_star_background=0x7f0e0072;
  public static final int ic_star_background1=0x7f0e0073;
  public static final int ic_star_foreground=0x7f0e0074;
  public static final int ic_star_foreground1=0x7f0e0075;
  public static final int ic_toast_succ=0x7f0e0076;
  public static final int ic_user_login_phone=0x7f0e0077;
  public static final int ic_user_login_pwd=0x7f0e0078;
  public static final int ic_welfare_task_reward_gold=0x7f0e0079;
  /**
   * Despite the id_ prefix, this constant carries the same type byte 0x0e as its neighbors, so it
   * names a mipmap entry at index 0x7a = 122.
   */
  public static final int id_themes_menu_tag_add=0x7f0e007a;
  public static final int id_themes_menu_tag_close=0x7f0e007b;
  /**
   * The suffixes inner1 and inner11 sort by character, giving entries 0x7c and 0x7d, one after the
   * other.
   */
  public static final int item_index_bookstore_recommend_list_inner1=0x7f0e007c;
  public static final int item_index_bookstore_recommend_list_inner11=0x7f0e007d;
  public static final int live_loading=0x7f0e007e;
  /**
   * This is the last entry, index 0x7f = 127, so the type holds 128 IDs, spanning 0x7f0e0000
   * through 0x7f0e007f.
   */
  public static final int live_loading_cancel=0x7f0e007f;
}
