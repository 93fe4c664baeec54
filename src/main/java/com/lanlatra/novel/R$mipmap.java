/*
 * Maps each image resource name to a fixed int, one constant per name. The values run without gaps
 * from 2131623936 to 2131624063 and rise in alphabetical order of the names, which is not always
 * the order in which they are declared. Every field is a static final int set to a literal, so it
 * is a compile-time constant that javac copies into each class that reads it. A changed value
 * therefore reaches callers only once they are recompiled.
 */
package com.lanlatra.novel;

/**
 * The class is final and holds only static constants, so callers read the fields directly and
 * never need an instance; there is no shared state and no order of calls to keep.
 */
public final class R$mipmap {
    /**
     * 添加书籍提交失败或审核页面
     */
    public static final int bg_add_find_book_top = 2131623936;
    /**
     * 书架空白页默认背景
     */
    public static final int bg_index_bookshelf_empty = 2131623937;
    /**
     * 书城类目子页面推荐书籍Banner
     */
    public static final int bg_index_bookstore_child_banner_1 = 2131623938;
    /**
     * Banners 2 and 3 share the description above with banner 1 and follow it by one each:
     * 2131623938, 2131623939, 2131623940.
     */
    public static final int bg_index_bookstore_child_banner_2 = 2131623939;
    public static final int bg_index_bookstore_child_banner_3 = 2131623940;

    /**
     *  邀请好友界面-信息-背景
     */
    public static final int bg_popularize_bg = 2131623941;
    /**
     * The _screen variant of the invite background comes directly after the plain one, 2131623941
     * then 2131623942, and has its own value.
     */
    public static final int bg_popularize_bg_screen = 2131623942;

    /**
     *  邀请好友界面-邀请-背景
     */
    public static final int bg_popularize_invite = 2131623943;

    /**
     *  邀请好友界面-顶部-背景
     */
    public static final int  bg_popularize_top = 2131623944;
    /**
     * Numbered suffixes sort as text, so top10 (2131623946) gets a lower value than top2
     * (2131623947); the digit in a name does not give its place among the values.
     */
    public static final int  bg_popularize_top1 = 2131623945;
    public static final int  bg_popularize_top10 = 2131623946;
    public static final int  bg_popularize_top2 = 2131623947;

    /**
     *  邀请好友界面-顶部内容-背景
     */
    public static final int  bg_popularize_top_content_bg= 2131623948;
    /**
     * The content backgrounds follow the same text order: bg (2131623948), bg2 (2131623949),
     * bg_screen (2131623950).
     */
    public static final int  bg_popularize_top_content_bg2= 2131623949;
    public static final int  bg_popularize_top_content_bg_screen= 2131623950;

    /**
     *  邀请好友界面-顶部内容-标题
     */
    public static final int  bg_popularize_top_content_title_1= 2131623951;
    public static final int  bg_popularize_top_content_title_2= 2131623952;

    /**
     *  邀请好友界面-顶部装饰
     */
    public static final int  bg_popularize_top_decorate1= 2131623953;
    /**
     * Each _2 variant sorts right after its base name, so decorate2 is 2131623954 and decorate2_2
     * is 2131623955, ahead of decorate3.
     */
    public static final int  bg_popularize_top_decorate2= 2131623954;
    public static final int  bg_popularize_top_decorate2_2= 2131623955;
    public static final int  bg_popularize_top_decorate3= 2131623956;
    public static final int  bg_popularize_top_decorate3_2= 2131623957;
    
    /**
     * 阅读页第一次进入图片背景
     */
    public static final int bg_read_first_cover_frame= 2131623958;
    /**
     * The horizontal frame is one above the frame at 2131623958 because the _hor suffix sorts
     * after the bare name.
     */
    public static final int bg_read_first_cover_frame_hor= 2131623959;
    public static final int bg_reading_preferences_gender = 2131623960;
    public static final int bg_receive_gold_dialog = 2131623961;

    //设置-关于
    public static final int fl_about = 2131623962;

    //设置-反馈找书
    public static final int fl_feedback_findbook = 2131623963;

    //设置-启动帮助反馈
    public static final int fl_help_feedback = 2131623964;

    //设置-阅读偏好
    public static final int fl_reading_pref = 2131623965;

    //设置-换肤模式
    public static final int fl_skin_change = 2131623966;

    /**
     * 通用返回箭头
     */
    public static final int ic_arrow_back_common = 2131623967;
    /**
     * The back arrows are separate constants at 2131623968 to 2131623971, and nothing in this
     * class ties a default arrow to its night variant except the names.
     */
    public static final int ic_back_comic_classify = 2131623968;
    public static final int ic_backpress_default_arrow = 2131623969;
    public static final int ic_backpress_default_arrow2 = 2131623970;

    public static final int ic_backpress_night_arrow = 2131623971;
    public static final int ic_book_comment_write = 2131623972;

    //书籍详情menu分享图标
    public static final int ic_book_detail_menu_share = 2131623973;
    public static final int ic_book_store_filter = 2131623974;
    /**
     * Grid and list icons for the bookshelf menu are two separate values, 2131623975 and
     * 2131623976, not one value with a mode flag.
     */
    public static final int ic_bookshelf_menu_bookshelf_mod_grid = 2131623975;
    public static final int ic_bookshelf_menu_bookshelf_mod_list = 2131623976;
    public static final int ic_bookshelf_menu_download = 2131623977;
    public static final int ic_bookshelf_menu_his = 2131623978;
    public static final int ic_bookshelf_menu_his2 = 2131623979;
    public static final int ic_bookshelf_menu_manage = 2131623980;
    public static final int ic_bookshelf_menu_over = 2131623981;
    public static final int ic_classify_tag_menu = 2131623982;
    public static final int ic_empty_tip = 2131623983;
    public static final int ic_empty_tip_error = 2131623984;
    public static final int ic_et_clear = 2131623985;
    public static final int ic_gender_famale = 2131623986;
    public static final int ic_gender_famale_normal = 2131623987;
    public static final int ic_gender_male = 2131623988;
    public static final int ic_gender_male_normal = 2131623989;
    public static final int ic_gender_switch = 2131623990;
    public static final int ic_gender_switch2 = 2131623991;
    /**
     * 书架-我的书单-目录
     */
    public static final int ic_index_bookshelf_list_chapter = 2131623992;
    //书城-推荐-更多按钮
    public static final int ic_index_bookstore_more = 2131623993;
    //书城-推荐-书籍-收藏图标
    public static final int ic_index_bookstore_recomment_star = 2131623994;
    /**
     * The search icon holds 2131623995. The welfare pair below is declared normal first, yet
     * checked holds 2131623996 and normal holds 2131623997, because the values follow alphabetical
     * order of the names.
     */
    public static final int ic_index_bookstore_search = 2131623995;
    //底部导航福利中心未选中
    public static final int ic_index_bottom_nav_welfare_normal = 2131623997;
    //底部导航福利中心选中
    public static final int ic_index_bottom_nav_welfare_checked = 2131623996;
    //首页列表广告删除按钮
    public static final int ic_index_list_adv_close = 2131623998;
    //首页-我-下载缓存
    public static final int ic_index_me_download = 2131623999;
    //首页-我-提交找书页面右
    public static final int ic_index_me_feedback_findbbook = 2131624000;
    //我的-修改头像
    public static final int ic_index_me_head_img_edit = 2131624001;

    //首页-我-启动帮助反馈页面
    public static final int ic_index_me_help_feedback = 2131624002;
    /**
     * Friend invite and settings icons continue the me-page run at 2131624003 and 2131624004,
     * between help feedback and night mode.
     */
    public static final int ic_index_me_intro_friend = 2131624003;
    public static final int ic_index_me_my_setting = 2131624004;

    //首页-我-夜间模式
    public static final int ic_index_me_night_mod = 2131624005;
    //首页-我-通知消息
    public static final int ic_index_me_notify_msg = 2131624006;
    //我的-阅读偏好
    public static final int ic_index_me_read_gender = 2131624007;
    public static final int ic_index_me_read_his = 2131624008;
    //换肤图标
    public static final int ic_index_me_skin_change = 2131624009;
    public static final int ic_index_multi_menu = 2131624010;
    public static final int ic_index_search = 2131624011;
    /**
     * The launcher icon holds 2131624012 and sorts among the ic_ entries like any other name.
     */
    public static final int ic_launcher = 2131624012;
    //内容加载完的底部dash线
    public static final int ic_loadend_line = 2131624013;
    public static final int ic_more_down = 2131624014;
    public static final int ic_popularize_left = 2131624015;
    public static final int ic_random_btn = 2131624016;

    public static final int ic_read_bgcolor_checked = 2131624017;
    public static final int ic_read_bookmark_trash = 2131624018;
    /**
     * Selected and unselected auto-brightness icons are separate constants, 2131624019 and
     * 2131624020, so a caller switches state by choosing the other field.
     */
    public static final int ic_read_bottom_menu_auto_brightness_selected = 2131624019;
    public static final int ic_read_bottom_menu_auto_brightness_unselected = 2131624020;
    public static final int ic_read_bottom_menu_brightness = 2131624021;
    public static final int ic_read_bottom_menu_brightness_light = 2131624022;
    public static final int ic_read_chapter_unlock_img = 2131624023;
    public static final int ic_read_top_menu_listener = 2131624024;
    public static final int ic_read_top_menu_refresh = 2131624025;
    public static final int ic_read_top_multi_menu = 2131624026;
    public static final int ic_reader_catelog_chapter_selected = 2131624027;
    public static final int ic_reader_listen_close = 2131624028;
    /**
     * Colour variants of one icon: each suffix is its own resource with its own value, from
     * 2131624029 to 2131624036, and only the shared prefix links them.
     */
    public static final int ic_reader_making_money_gray = 2131624029;
    public static final int ic_reader_making_money_hy = 2131624030;
    public static final int ic_reader_making_money_night = 2131624031;
    public static final int ic_reader_making_money_night2 = 2131624032;
    public static final int ic_reader_making_money_pink = 2131624033;
    public static final int ic_reader_making_money_pink_new = 2131624034;
    public static final int ic_reader_making_money_yello = 2131624035;

    public static final int ic_reader_making_money_yello2 = 2131624036;
    public static final int ic_reader_popup_menu_detail = 2131624037;
    public static final int ic_reader_popup_menu_listen = 2131624038;
    public static final int ic_reader_popup_menu_share = 2131624039;
    public static final int ic_reading_preferer_boys = 2131624040;
    /**
     * checked_boys (2131624042) is a separate image from checked (2131624041), not the same one
     * with an offset.
     */
    public static final int ic_reading_preferer_checked = 2131624041;

    public static final int ic_reading_preferer_checked_boys = 2131624042;
    public static final int ic_reading_preferer_girl = 2131624043;
    public static final int ic_reading_preferer_unchecked = 2131624044;
    public static final int ic_right_arrow_gray = 2131624045;
    public static final int ic_right_arrow_gray2 = 2131624046;
    public static final int ic_signin_cup = 2131624047;
    public static final int ic_signin_give = 2131624048;
    public static final int ic_signin_gold = 2131624049;
    /**
     * Star images come in background and foreground pairs, each with a plain and a 1 variant, at
     * 2131624050 to 2131624053.
     */
    public static final int ic_star_background = 2131624050;
    public static final int ic_star_background1 = 2131624051;
    public static final int ic_star_foreground = 2131624052;
    public static final int ic_star_foreground1 = 2131624053;

    public static final int ic_toast_succ = 2131624054;
    public static final int ic_user_login_phone = 2131624055;
    public static final int ic_user_login_pwd = 2131624056;
    public static final int ic_welfare_task_reward_gold = 2131624057;
    /**
     * These two entries have an id_ prefix but live in this image class, at 2131624058 and
     * 2131624059.
     */
    public static final int id_themes_menu_tag_add = 2131624058;
    public static final int id_themes_menu_tag_close = 2131624059;
    //书城-推荐-书籍列表-小说
    public static final int item_index_bookstore_recommend_list_inner1 = 2131624060;
    //书城-推荐-书籍列表-漫画
    public static final int item_index_bookstore_recommend_list_inner11 = 2131624061;
    /**
     * live_loading_cancel holds 2131624063, the highest value here; the range from 2131623936 to
     * 2131624063 holds 128 values, with exactly one constant each.
     */
    public static final int live_loading = 2131624062;
    public static final int live_loading_cancel = 2131624063;
}
