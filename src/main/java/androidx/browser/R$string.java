/*
 * Holds fixed integer IDs for four string resources as compile-time constants, so code can refer
 * to them by name.
 */
package androidx.browser;

public final class R$string {
  public static final int copy_toast_msg = 2131820675;
  public static final int fallback_menu_item_copy_link = 2131820721;
  public static final int fallback_menu_item_open_in_browser = 2131820722;
  public static final int fallback_menu_item_share_link = 2131820723;
}
