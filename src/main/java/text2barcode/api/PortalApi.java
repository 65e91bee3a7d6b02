/*
 * Client for the licensing portal. One shared HttpClient sends a bearer JWT that a JWTManager
 * keeps in a per-user file. When the manager needs a token, it calls auth() to get one. activate
 * and recordLastUse first await the IP location, which is cached, and then post JSON with the
 * device identity from AppData and SysInfo. verify, getDemo and deactivate post directly, and the
 * banner and store lookups feed the location's ISO codes into a second request. Each public call
 * returns an Async that yields the parsed JSON response.
 */
package text2barcode.api;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import juno.concurrent.Async;
import juno.concurrent.AsyncCallable;
import juno.http.FormBody;
import juno.http.HttpClient;
import juno.http.HttpRequest;
import juno.http.RequestBody;
import juno.http.auth.AuthorizationToken;
import juno.http.auth.JWT;
import juno.http.auth.JWTManager;
import juno.http.auth.Token;
import juno.http.cache.CacheInterceptor;
import juno.util.Dates;

import org.apache.commons.lang3.SystemUtils;
import org.json.JSONObject;

import text2barcode.config.AppData;
import text2barcode.utils.FileManager;
import text2barcode.utils.SysInfo;

public class PortalApi implements Token.OnAuth {

  /**
   * Built eagerly when the class loads, so the token file path is resolved at that point.
   */
  private static final PortalApi INSTANCE = new PortalApi();
  final HttpClient cli;

  private PortalApi() {
    // The token is kept under userDataDir/sessionStorage/PortalApi.jwt, which is a separate file
    // from the one TemplatesApi uses.
    File tokenStorage = FileManager.file(FileManager.userDataDir, "sessionStorage", "PortalApi.jwt");
    JWTManager jwtManager = new JWTManager(tokenStorage, this);

    // Every request sent through cli gets the header "Authorization: Bearer <token>", with the
    // token supplied by jwtManager.
    cli = new HttpClient()
        .setAuthorization(new AuthorizationToken("Bearer", jwtManager))
        .setDebug(false);
  }

  public static PortalApi get() {
    return INSTANCE;
  }

  public static String baseUrl(String path) {
    // The server can be overridden with -Dtext2barcode.portal. The path is appended with no
    // separator, so the value must end in a slash: "x/" plus "licenses/verify" gives
    // "x/licenses/verify".
    String server = System.getProperty("text2barcode.portal", "https://portal.vendor.example/");

    return server + path;
  }

  @Override
  public JWT auth() throws Exception {
    FormBody body = new FormBody()
        .add("email", "no-reply@vendor.example")
        .add("password", "YOUR_PORTAL_PASSWORD");

    HttpRequest request = new HttpRequest("POST", baseUrl("auth/login"), body);
    JSONObject json = request.execute(JSONObject.class);
    String access_token = json.optString("token");

    return new JWT(access_token);
  }

  public Async<JSONObject> activate(String license, String email) {
    return new AsyncCallable<>(() -> {
      // Awaited inside the callable, so the location lookup finishes before the activation post.
      // Any location field that is absent becomes "not found".
      JSONObject ipLocation = ipLocation().await();
      String country = ipLocation.optString("country", "not found");
      String countryIso = ipLocation.optString("countryIso", "not found");
      String region = ipLocation.optString("region", "not found");
      String regionIso = ipLocation.optString("regionIso", "not found");

      JSONObject data = new JSONObject();
      // Both values are trimmed inside the callable, so a null argument makes the Async fail
      // instead of throwing at the call site.
      data.put("license", license.trim());
      data.put("email", email.trim());
      // Product id 1 is also sent by verify, getDemo and recordLastUse.
      data.put("product", 1);
      data.put("os_name", SystemUtils.OS_NAME);
      data.put("device_id", AppData.get().deviceId);
      data.put("device", SysInfo.get().deviceName());
      data.put("country", country);
      data.put("countryIso", countryIso);
      data.put("region", region);
      data.put("regionIso", regionIso);

      RequestBody reqBody = RequestBody.create("application/json", data.toString());
      HttpRequest request = new HttpRequest("POST", baseUrl("licenses/activate"), reqBody);

      // Runs synchronously within the async task, and its parsed response becomes the task's
      // result.
      return cli.execute(request, JSONObject.class);
    });
  }

  public Async<JSONObject> deactivate(String license) {
    JSONObject data = new JSONObject();
    // The body is built at call time, so a null license throws immediately, before any Async
    // exists.
    data.put("license", license.trim());

    RequestBody reqBody = RequestBody.create("application/json", data.toString());
    HttpRequest request = new HttpRequest("POST", baseUrl("licenses/deactivate"), reqBody);

    return cli.newAsyncRequest(request, JSONObject.class);
  }

  public Async<JSONObject> verify(String license) {
    JSONObject data = new JSONObject();
    data.put("device_id", AppData.get().deviceId);
    data.put("product", 1);
    data.put("license", license);

    RequestBody reqBody = RequestBody.create("application/json", data.toString());
    HttpRequest request = new HttpRequest("POST", baseUrl("licenses/verify"), reqBody);

    return cli.newAsyncRequest(request, JSONObject.class);
  }

  public Async<JSONObject> getDemo(Date fechaVigencia) {
    JSONObject data = new JSONObject();
    data.put("device_id", AppData.get().deviceId);
    data.put("product", 1);
    // The expiry date is sent formatted as yyyy-MM-dd HH:mm:ss.
    data.put("date", Dates.format("yyyy-MM-dd HH:mm:ss", fechaVigencia));

    RequestBody reqBody = RequestBody.create("application/json", data.toString());
    HttpRequest request = new HttpRequest("POST", baseUrl("licenses/demo"), reqBody);

    return cli.newAsyncRequest(request, JSONObject.class);
  }

  public Async<JSONObject> recordLastUse() {
    return new AsyncCallable<>(() -> {
      JSONObject ipLocation = ipLocation().await();
      String country = ipLocation.optString("country", "not found");
      String countryIso = ipLocation.optString("countryIso", "not found");
      String region = ipLocation.optString("region", "not found");
      String regionIso = ipLocation.optString("regionIso", "not found");

      // The license and emailCli values stored in AppData are trimmed, so both must be set before
      // this runs.
      AppData appPref = AppData.get();
      JSONObject data = new JSONObject();
      data.put("license", appPref.license.trim());
      data.put("email", appPref.emailCli.trim());
      data.put("product", 1);
      data.put("os_name", SystemUtils.OS_NAME);
      data.put("device_id", appPref.deviceId);
      data.put("device", SysInfo.get().deviceName());
      data.put("country", country);
      data.put("countryIso", countryIso);
      data.put("region", region);
      data.put("regionIso", regionIso);

      RequestBody reqBody = RequestBody.create("application/json", data.toString());
      HttpRequest request = new HttpRequest("POST", baseUrl("recordLastUse"), reqBody);

      return cli.execute(request, JSONObject.class);
    });
  }

  private Async<JSONObject> advertisedByLocation(String countryIso, String regionIso) {
    JSONObject data = new JSONObject();
    data.put("countryIso", countryIso);
    data.put("regionIso", regionIso);

    RequestBody reqBody = RequestBody.create("application/json", data.toString());
    HttpRequest request = new HttpRequest("POST", baseUrl("marketings/banners"), reqBody);

    return cli.newAsyncRequest(request, JSONObject.class);
  }

  public Async<JSONObject> advertisedByLocation() {
    return new AsyncCallable<>(() -> {
      JSONObject ipLocation = ipLocation().await();
      // getString throws when a code is absent, unlike the optString defaults in activate, so the
      // Async fails.
      String countryIso = ipLocation.getString("countryIso");
      String regionIso = ipLocation.getString("regionIso");

      return advertisedByLocation(countryIso, regionIso).await();
    });
  }

  private Async<JSONObject> stores(String countryIso) {
    // The country code is appended directly to the path as its final segment.
    HttpRequest request = new HttpRequest("GET", baseUrl("stores/get/" + countryIso));

    return cli.newAsyncRequest(request, JSONObject.class);
  }

  public Async<JSONObject> stores() {
    return new AsyncCallable<>(() -> {
      JSONObject ipLocation = ipLocation().await();

      return stores(ipLocation.getString("countryIso")).await();
    });
  }

  public Async<JSONObject> ipLocation() {
    HttpRequest request = new HttpRequest("GET", baseUrl("api/location"));
    // Cached responses are kept under userDataDir/cache/HttpCli in an XML file.
    File storage = FileManager.file(FileManager.userDataDir, "cache", "HttpCli", "HttpCacheInterceptor.xml");

    // cached location expires after one day
    Calendar nextExpireAt = Calendar.getInstance();
    nextExpireAt.add(Calendar.DATE, 1);

    // The cache interceptor is attached only to this request; other portal calls are never cached.
    return cli.newAsyncRequest(request, JSONObject.class).setInterceptor(new CacheInterceptor(storage, nextExpireAt));
  }

}
