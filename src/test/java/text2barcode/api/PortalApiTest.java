/*
 * Runs the portal-facing API classes and scheduled tasks against a local portal server. PortalStub
 * starts that server before each test and stops it after each one; the server's answers come from
 * files under DATA. Each test first clears the files, cache or records it checks, because the user
 * data directory and the database outlast a single test.
 */
package text2barcode.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import text2barcode.config.AppConfigs;
import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.events.Events;
import text2barcode.model.Advertising;
import text2barcode.shedule.AdvertisingTask;
import text2barcode.shedule.LicenseTask;
import text2barcode.utils.FileManager;

public class PortalApiTest {

  /**
   * The server's data folder; the tests compare downloaded files with the files in it.
   */
  static final File DATA = new File("stubs/portal/data");

  @Before
  public void setUp() throws Exception {
    PortalStub.start();
  }

  @After
  public void tearDown() throws Exception {
    PortalStub.stop();
  }

  @Test
  public void licenseTaskKeepsTheLicenseOff() throws Exception {
    AtomicInteger updates = new AtomicInteger();
    // Counts main-frame update events, so the test can check that exactly one was fired.
    Events.registerMainFrameUpdate(message -> updates.incrementAndGet());
    // An end date of 0 makes the change visible: after the run it must lie within a minute of now.
    AppData.get().fecha_fin = 0;

    new LicenseTask().run();

    assertFalse(LicenseConfig.get().isActiveKey());
    assertFalse(LicenseConfig.get().canTry());
    assertTrue(Math.abs(AppData.get().fecha_fin - System.currentTimeMillis()) < 60000);
    assertEquals(1, updates.get());
  }

  @Test
  public void activateIsRefusedAndTheTokenIsReused() throws Exception {
    File jwt = FileManager.file(FileManager.userDataDir, "sessionStorage", "PortalApi.jwt");
    // The token file is removed, so the first activate has to fetch a new token.
    FileManager.delete(jwt);

    // Even this refused activation leaves a token file behind, whose content contains a dot as a
    // JWT does.
    JSONObject answer = PortalApi.get().activate("KEY-1 ", "me@example.com").await();
    assertEquals("error", answer.getString("status"));
    String token = Files.readString(jwt.toPath());
    assertTrue(token.contains("."));

    PortalApi.get().activate("KEY-1", "me@example.com").await();
    // The second call reuses the stored token, so the file is unchanged.
    assertEquals(token, Files.readString(jwt.toPath()));
  }

  @Test
  public void ipLocationIsCachedForTheDay() throws Exception {
    // With the cache folder gone, the first answer must come from the server.
    FileManager.delete(FileManager.file(FileManager.userDataDir, "cache"));
    assertEquals("MX", PortalApi.get().ipLocation().await().getString("countryIso"));
    // With the server stopped, the second answer can only come from the cache.
    PortalStub.stop();
    assertEquals("MX", PortalApi.get().ipLocation().await().getString("countryIso"));
  }

  @Test
  public void storesAndTemplates() throws Exception {
    JSONObject stores = PortalApi.get().stores().await();
    assertEquals("Label Supplies Guadalajara", stores.getJSONArray("message").getJSONObject(0).getString("name"));

    File zip = TemplatesApi.get().downloadzip().await();
    assertEquals(new File(FileManager.userTmpDir), zip.getParentFile());
    try (ZipFile zipFile = new ZipFile(zip)) {
      // Every template file the server holds must appear as an entry in the zip.
      for (String name : new File(DATA, "templates").list()) {
        assertNotNull(name, zipFile.getEntry(name));
      }
    }
  }

  @Test
  public void advertisingTaskKeepsTheBanners() throws Exception {
    // Records and folder are cleared, so the single record afterwards comes from this run.
    Advertising.dao.deleteAll();
    File ads = new File(FileManager.path(AppConfigs.PATH_ADVERTISING));
    FileManager.delete(ads);

    new AdvertisingTask().run();
    List<Advertising> records = Advertising.dao.all();
    assertEquals(1, records.size());
    Advertising ad = records.get(0);
    assertEquals("https://example.com/labels", ad.pageUrl);
    // The banner is stored in a banners folder under the advertising folder.
    assertEquals(new File(ads, "banners"), new File(ad.bannerPath).getParentFile());
    File png = new File(DATA, "banners/banner-labels.png");
    // The stored banner is a byte-for-byte copy of the served PNG.
    assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(ad.bannerPath).toPath()));
    assertTrue(new File(ads, "current-ads.json").isFile() && new File(ads, "cache-ads.json").isFile());

    new AdvertisingTask().run();
    // A second run keeps the same uuid, so the existing record is kept rather than recreated.
    assertEquals(ad.uuid, Advertising.dao.first().uuid);
  }

}
