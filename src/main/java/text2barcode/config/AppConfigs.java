/*
 * Holds the free-version limits and the seconds to wait before hiding ads as static fields set
 * through setters. Also holds the path of the advertising folder under userDataDir. The values
 * live in memory only and start at 0.
 */
package text2barcode.config;

import text2barcode.utils.FileManager;

/**
 * Settings of the free version, as the portal last sent them.
 */
public final class AppConfigs {

  public static final String PATH_ADVERTISING = FileManager.path(FileManager.userDataDir, "advertising");

  private static int printLimitForFreeVersion;
  private static int templatesLimitForFreeVersion;
  private static int secsWaitingHideAds;

  public static void setPrintLimitForFreeVersion(int value) {
    printLimitForFreeVersion = value;
  }

  public static void setTemplatesLimitForFreeVersion(int value) {
    templatesLimitForFreeVersion = value;
  }

  public static void setSecsWaitingHideAds(int value) {
    secsWaitingHideAds = value;
  }

}
