package com.apple.eio;

/**
 * Test double for the macOS class Interpreter.openBrowser hands a web address to (when os.name
 * starts with "Mac OS"), so a test sees the address and no browser is launched.
 */
public final class FileManager {
  public static volatile String opened;

  public static void openURL(String url) {
    opened = url;
  }
}
