/*
 * Refreshes the locally cached advertising for the free edition on a timer. Each run fetches the
 * location-based ad list from PortalApi and writes it to current-ads.json. The Advertising table
 * and banners folder are rebuilt when no cache-ads.json exists, or when compareByByte does not
 * return -1 for the two files. After a rebuild the current file is copied over the cache. A second
 * request then refreshes the free-version limits, and nothing runs while the license key is
 * active.
 */
package text2barcode.shedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import juno.http.HttpRequest;
import juno.http.convert.generic.FileResponseBodyConvert;
import juno.io.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import text2barcode.api.PortalApi;
import text2barcode.config.AppConfigs;
import text2barcode.config.LicenseConfig;
import text2barcode.model.Advertising;
import text2barcode.utils.FileManager;
import text2barcode.utils.Log;

public class AdvertisingTask extends TimerTask {

    /**
     * All paths sit under the advertising directory from AppConfigs. current-ads.json holds the
     * latest fetch, and cache-ads.json holds the fetch the stored records were built from.
     */
    private static final String ADS_DIR = FileManager.path(AppConfigs.PATH_ADVERTISING);
    private static final String BANNER_DIR = FileManager.path(ADS_DIR, "banners");
    private static final String CURRENT_ADS = FileManager.path(ADS_DIR, "current-ads.json");
    private static final String CACHE_ADS = FileManager.path(ADS_DIR, "cache-ads.json");

    @Override
    public void run() {
        // Licensed installs skip both the ad refresh and the free-limit refresh.
        if (LicenseConfig.get().isActiveKey()) {
            return;
        }
        //Validar cache de publicidad
        try {
            // Kept in its own try block so a failed ad refresh does not stop the limits refresh
            // below.
            validAdvertisingCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //Obtener configuraciones actualizadas de la version gratuita
        try {
            // The text2barcode.free system property overrides the URL the limits are read from.
            HttpRequest request = new HttpRequest("GET", System.getProperty("text2barcode.free", "https://portal.example/text2barcode/free.json"));
            JSONObject json = request.execute(JSONObject.class);
            // Keys missing from the reply fall back to 5 prints, 3 templates and 10 seconds.
            AppConfigs.setPrintLimitForFreeVersion(json.optInt("printLimit", 5));
            AppConfigs.setTemplatesLimitForFreeVersion(json.optInt("templatesLimit", 3));
            AppConfigs.setSecsWaitingHideAds(json.optInt("secsWaitingHideAds", 10));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validAdvertisingCache() throws Exception {
        Log.d("AdvertisingService.validAdvertisingCache");

        File cacheFile = FileManager.file(CACHE_ADS);
        JSONObject currentAds = advertisedByLocation();

        File currentAdsFile = FileManager.file(CURRENT_ADS);
        // Written before the comparison because compareByByte works on the two files on disk.
        Files.write(currentAdsFile, currentAds.toString(1), false, "UTF-8");

        if (!cacheFile.exists()) {
            updateAdvertisingCache(currentAds, currentAdsFile);
            return;
        }

        // Any result other than -1 triggers a rebuild.
        if (FileManager.compareByByte(currentAdsFile, cacheFile) != -1) {
            updateAdvertisingCache(currentAds, currentAdsFile);
        }
    }

    public JSONObject advertisedByLocation() throws Exception {
        Log.d("AdvertisingService.advertisedByLocation");
        PortalApi portalApi = PortalApi.get();
        JSONObject result = portalApi.advertisedByLocation().await();
        // A portal reply with status "error" aborts the refresh with its message, before any file
        // is written.
        if ("error".equals(result.optString("status"))) {
            throw new Exception(result.optString("message"));
        }
        return result;
    }

    private void updateAdvertisingCache(JSONObject currentAds, File currentAdsFile) throws Exception {
        Log.d("AdvertisingService.updateAdvertisingCache %s", currentAds.toString(1));

        // Old records are read before anything changes so their wasShown flags can be carried into
        // the new ones.
        List<Advertising> oldRecords = Advertising.dao.all();
        clearBanners();

        List<Advertising> newRecords = new ArrayList<>();
        JSONArray message = currentAds.optJSONArray("message");
        String baseUrl = currentAds.optString("url");
        // Each message entry is expected to hold Markpayment.Freemium with parallel link and
        // banners arrays. Entries lacking either object are skipped, while a Freemium without link
        // or banners throws and aborts the rebuild.
        for (int i = 0; i < message.length(); i++) {
            JSONObject ads = message.optJSONObject(i);
            if (ads == null) {
                continue;
            }
            JSONObject markpayment = ads.optJSONObject("Markpayment");
            if (markpayment == null) {
                continue;
            }
            JSONObject freemium = markpayment.optJSONObject("Freemium");
            if (freemium == null) {
                continue;
            }

            JSONArray links = freemium.getJSONArray("link");
            JSONArray banners = freemium.getJSONArray("banners");
            for (int j = 0; j < banners.length(); j++) {
                Advertising advertising = new Advertising();
                // Links pair with banners by index: banners [a.png, b.png] with links [x] give
                // b.png an empty pageUrl.
                advertising.pageUrl = links.optString(j);
                advertising.email = freemium.optString("email");
                advertising.phone = freemium.optString("phone");
                advertising.whatsapp = freemium.optString("whatsapp");
                advertising.bannerName = banners.optString(j);
                // A banner already present by name keeps its shown state across refreshes.
                advertising.wasShown = Advertising.wasShown(advertising.bannerName, oldRecords);

                File banner = dowloadBanner(baseUrl, advertising.bannerName);
                // bannerPath stays unset when the download yields no file.
                if (banner != null) {
                    advertising.bannerPath = banner.toString();
                }

                newRecords.add(advertising);
            }
        }

        // the old records stay until the new ones are all built, so a failed download keeps them
        Advertising.dao.deleteAll();
        Advertising.dao.save(newRecords);

        File cacheFile = FileManager.file(CACHE_ADS);
        // The copy records which list the stored records reflect, so the next run compares against
        // it.
        Files.copy(currentAdsFile, cacheFile);
    }

    static void clearBanners() {
        File dir = FileManager.dir(BANNER_DIR);
        FileManager.delete(dir.listFiles());
    }

    static File dowloadBanner(String baseUrl, String name) throws Exception {
        Log.d("AdvertisingService.dowloadBanner url:%s name:%s", baseUrl, name);
        HttpRequest request = new HttpRequest("GET", baseUrl + name);
        FileResponseBodyConvert convert = new FileResponseBodyConvert().setDir(BANNER_DIR).setName(name);
        return request.execute(convert);
    }

    /**
     * Prints the raw portal reply for manual inspection.
     */
    public static void main(String[] args) throws Exception {
        PortalApi portalApi = PortalApi.get();
        JSONObject result = portalApi.advertisedByLocation().await();
        System.out.println(result.toString(1));
    }

}
