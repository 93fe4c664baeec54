/*
 * Holds int IDs for raw resources, with package byte 0x7f, type byte 0x10 and entries numbered
 * 0x0000 through 0x000a in the order listed.
 */
package com.lanlatra.modules_adapter;

public final class R$raw {
  public static final int auth=0x7f100000;
  public static final int bookstore_ranking_order=0x7f100001;
  public static final int bookstore_ranking_order2=0x7f100002;
  public static final int comment_star_tips=0x7f100003;
  public static final int config_manifest=0x7f100004;
  public static final int default_bookstore_column_config=0x7f100005;
  public static final int default_config=0x7f100006;
  public static final int listen_close_regularly=0x7f100007;
  public static final int listen_timbre=0x7f100008;
  public static final int reading_lock_screen_times=0x7f100009;
  /**
   * Entry 0x000a = 10, the last of eleven raw IDs.
   */
  public static final int zeus_keep_res_live=0x7f10000a;
}
