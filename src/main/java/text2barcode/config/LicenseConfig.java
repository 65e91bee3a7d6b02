/*
 * Holds the licence state in one shared instance, read lazily from LicenseConfig.json and written
 * back on each activate or deactivate. The device key is given at run time through setKey as
 * currentKey, which is never stored. isActiveKey compares it with the key saved at activation, so
 * a file carried to a device with another key reads as inactive. canTry adds an expiry check
 * against the clock. setKey must come before activate, which stores currentKey as the bound key.
 */
package text2barcode.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import text2barcode.db.JsonMapper;
import text2barcode.utils.FileManager;
import text2barcode.utils.Log;

/**
 * The licence state, kept as JSON in userDataDir and bound to the key (the device id) it was
 * activated with. Only activate turns it on.
 */
public class LicenseConfig {

  private static final File FILE = FileManager.file(FileManager.userDataDir, "LicenseConfig.json");
  private static LicenseConfig instance;

  @JsonProperty
  private boolean active;

  @JsonProperty
  private String key;

  @JsonProperty
  private String license;

  @JsonProperty
  private String email;

  @JsonProperty
  private long expireAt;

  @JsonIgnore
  private String currentKey;

  private LicenseConfig() {
  }

  public static synchronized LicenseConfig get() {
    if (instance == null) {
      instance = new LicenseConfig();
      if (FILE.exists()) {
        try {
          instance = JsonMapper.getInstance().readValue(FILE, LicenseConfig.class);
        } catch (IOException e) {
          Log.e(e);
        }
      }
    }
    return instance;
  }

  /**
   * The key of this device.
   */
  public void setKey(String key) {
    currentKey = key;
  }

  /**
   * True while a licence is active for the current key.
   */
  @JsonIgnore
  public boolean isActiveKey() {
    // Before setKey, currentKey is null and this is false even when the file is active.
    return active && key != null && key.equals(currentKey);
  }

  /**
   * True while the licence of the current key has not expired.
   */
  public boolean canTry() {
    // expireAt is in ms since the epoch; e.g. a value one hour ahead gives true until that hour
    // has passed.
    return isActiveKey() && expireAt > System.currentTimeMillis();
  }

  public synchronized void activate(String license, String email, Date expireAt) {
    this.active = true;
    // Binds the licence to the current key; if setKey was never called, null is stored and
    // isActiveKey stays false.
    this.key = currentKey;
    this.license = license;
    this.email = email;
    this.expireAt = expireAt.getTime();
    save();
  }

  public synchronized void deactivate() {
    // Only active is cleared; key, license, email and expireAt stay in the file.
    active = false;
    save();
  }

  private void save() {
    try {
      FILE.getParentFile().mkdirs();
      JsonMapper.getInstance().writeValue(FILE, this);
    } catch (IOException e) {
      Log.e(e);
    }
  }

}
