/*
 * Checks that LicenseConfig counts as active only for the key it was activated with, and can be
 * tried only while that activation has not expired.
 */
package text2barcode.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class LicenseConfigTest {

  @Test
  public void onlyTheActivatedKeyIsOnUntilItExpires() {
    LicenseConfig license = LicenseConfig.get();
    // The nanoTime suffix gives a key that no earlier activation used.
    String key = "device-" + System.nanoTime();
    license.setKey(key);
    assertFalse(license.isActiveKey());
    assertFalse(license.canTry());

    license.activate("L1", "a@b.example", new Date(System.currentTimeMillis() + 60000));
    assertTrue(license.isActiveKey());
    assertTrue(license.canTry());

    // A different key turns both checks off, so the activation is tied to the key.
    license.setKey("other");
    assertFalse(license.isActiveKey());
    assertFalse(license.canTry());

    license.setKey(key);
    license.activate("L1", "a@b.example", new Date(System.currentTimeMillis() - 1000));
    assertTrue(license.isActiveKey());
    // An end date a second in the past keeps the key active but rules out trying.
    assertFalse(license.canTry());
    // Deactivating leaves the shared config without this test's activation.
    license.deactivate();
  }

}
