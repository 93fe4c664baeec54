/*
 * Holds one fixed integer identifier per named XML resource, as static constants in a final class,
 * so it keeps no state and needs no call order.
 */
package com.lanlatra.novel.services;

public final class R$xml {
    /**
     * Every value shown is distinct, so each name maps to exactly one identifier; editing a value
     * changes which resource that name refers to.
     */
    public static final int chuanshanjia_file_paths=0x7f140001;
    public static final int file_paths_share_img=0x7f140004;
    public static final int network_security_config=0x7f14000a;
    /**
     * Six skin constants sit in an unbroken run of values, one per colour name.
     */
    public static final int skin_blue=0x7f14000c;
    public static final int skin_cyan=0x7f14000d;
    public static final int skin_default=0x7f14000e;
    public static final int skin_orange=0x7f14000f;
    public static final int skin_purple=0x7f140010;
    public static final int skin_red=0x7f140011;
    public static final int skin_style_default_list_edit_checkor=0x7f140012;
    public static final int standalone_badge=0x7f140013;
    public static final int standalone_badge_gravity_bottom_end=0x7f140014;
    public static final int standalone_badge_gravity_bottom_start=0x7f140015;
    public static final int standalone_badge_gravity_top_start=0x7f140016;
    public static final int standalone_badge_offset=0x7f140017;
  }
