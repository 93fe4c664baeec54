/*
 * Maps each XML resource name to an int constant. The values run without gaps from 2132017152 to
 * 2132017177 and follow alphabetical order of the names. Being compile-time constants, they are
 * copied into each caller when it is compiled, so a changed value reaches a caller only after it
 * is rebuilt.
 */
package com.lanlatra.novel;

public final class R$xml {
     public static final int app_update_file=2132017152;
     public static final int chuanshanjia_file_paths=2132017153;
     public static final int csh_file_paths=2132017154;
     public static final int file_paths=2132017155;
     public static final int file_paths_share_img=2132017156;

     //广点通fileprovider
     public static final int gdt_file_path=2132017157;
     public static final int image_selector_file_paths=2132017158;
     public static final int mb_provider_paths=2132017159;
     public static final int mq_file_paths=2132017160;
     public static final int network_config=2132017161;
     public static final int network_security_config=2132017162;
     public static final int pangle_file_paths=2132017163;
     /**
      * The six skin_ entries are separate resources, one per name, at 2132017164 to 2132017169;
      * skin_default falls between cyan and orange because of alphabetical order.
      */
     public static final int skin_blue=2132017164;
     public static final int skin_cyan=2132017165;
     public static final int skin_default=2132017166;
     public static final int skin_orange=2132017167;
     public static final int skin_purple=2132017168;
     public static final int skin_red=2132017169;
     public static final int skin_style_default_list_edit_checkor=2132017170;
     /**
      * The bare standalone_badge (2132017171) sorts before its gravity and offset variants, which
      * follow at 2132017172 to 2132017175.
      */
     public static final int standalone_badge=2132017171;
     public static final int standalone_badge_gravity_bottom_end=2132017172;
     public static final int standalone_badge_gravity_bottom_start=2132017173;
     public static final int standalone_badge_gravity_top_start=2132017174;
     public static final int standalone_badge_offset=2132017175;
     public static final int td_file_paths=2132017176;
     public static final int tt_file_paths=2132017177;
}
