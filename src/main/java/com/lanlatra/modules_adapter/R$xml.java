/*
 * Holds int IDs for XML resources, one constant per file, built from package byte 0x7f, type byte
 * 0x14 and a 16-bit entry index that counts from zero in the order listed. Like the sibling
 * holders, these are compile-time constants that are copied into callers when they compile.
 */
package com.lanlatra.modules_adapter;

public final class R$xml {
  public static final int app_update_file=0x7f140000;
  public static final int chuanshanjia_file_paths=0x7f140001;
  public static final int csh_file_paths=0x7f140002;
  public static final int file_paths=0x7f140003;
  public static final int file_paths_share_img=0x7f140004;
  public static final int gdt_file_path=0x7f140005;
  public static final int image_selector_file_paths=0x7f140006;
  public static final int mb_provider_paths=0x7f140007;
  public static final int mq_file_paths=0x7f140008;
  /**
   * network_config and network_security_config are separate entries, 9 and 10, so swapping one
   * constant for the other points a lookup at a different file.
   */
  public static final int network_config=0x7f140009;
  public static final int network_security_config=0x7f14000a;
  public static final int pangle_file_paths=0x7f14000b;
  public static final int skin_blue=0x7f14000c;
  public static final int skin_cyan=0x7f14000d;
  public static final int skin_default=0x7f14000e;
  public static final int skin_orange=0x7f14000f;
  public static final int skin_purple=0x7f140010;
  public static final int skin_red=0x7f140011;
  /**
   * Worked example: 0x7f140012 splits into type 0x14 and entry 0x12 = 18.
   */
  public static final int skin_style_default_list_edit_checkor=0x7f140012;
  public static final int standalone_badge=0x7f140013;
  public static final int standalone_badge_gravity_bottom_end=0x7f140014;
  public static final int standalone_badge_gravity_bottom_start=0x7f140015;
  public static final int standalone_badge_gravity_top_start=0x7f140016;
  public static final int standalone_badge_offset=0x7f140017;
  public static final int td_file_paths=0x7f140018;
  /**
   * This is the highest entry, 0x0019 = 25, so this type holds 26 IDs.
   */
  public static final int tt_file_paths=0x7f140019;
}
