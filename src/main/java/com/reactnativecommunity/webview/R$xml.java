/*
 * Holds static integer constants identifying XML resources, used only by reference.
 */
package com.reactnativecommunity.webview;

public final class R$xml {
  /**
   * Private constructor means the class is never instantiated.
   */
  private R$xml() {
  }

  public static final int file_provider_paths = 0x7f150001;
  public static final int rn_dev_preferences = 0x7f150008;
}
