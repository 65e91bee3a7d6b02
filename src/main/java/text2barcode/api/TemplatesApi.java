/*
 * Client for the templates server, built the same way as the portal client. An eager singleton
 * holds an HttpClient whose bearer JWT is stored in its own per-user file. That token comes from
 * auth(), which logs in with fixed form credentials. The one operation, downloadzip, fetches the
 * template archive and saves it as a file in the user temp directory.
 */
package text2barcode.api;

import java.io.File;

import juno.concurrent.Async;
import juno.http.FormBody;
import juno.http.HttpClient;
import juno.http.HttpRequest;
import juno.http.auth.AuthorizationToken;
import juno.http.auth.JWT;
import juno.http.auth.JWTManager;
import juno.http.auth.Token;
import juno.http.convert.generic.FileResponseBodyConvert;

import org.json.JSONObject;

import text2barcode.utils.FileManager;

public class TemplatesApi implements Token.OnAuth {

  private static final TemplatesApi INSTANCE = new TemplatesApi();
  final HttpClient cli;

  private TemplatesApi() {
    File tokenStorage = FileManager.file(FileManager.userDataDir, "sessionStorage", "TemplatesApi.jwt");
    JWTManager jwtManager = new JWTManager(tokenStorage, this);

    cli = new HttpClient()
        .setAuthorization(new AuthorizationToken("Bearer", jwtManager))
        .setDebug(false);
  }

  public static TemplatesApi get() {
    return INSTANCE;
  }

  public static String baseUrl(String path) {
    // Overridable with -Dtext2barcode.templates, and the value must end in a slash because the
    // path is appended directly.
    String server = System.getProperty("text2barcode.templates", "https://templates.vendor.example/");

    return server + path;
  }

  @Override
  public JWT auth() throws Exception {
    FormBody body = new FormBody()
        .add("email", "templates@vendor.example")
        .add("password", "YOUR_TEMPLATES_PASSWORD");

    // The login is sent outside cli, so it carries no bearer header.
    HttpRequest request = new HttpRequest("POST", baseUrl("users/login"), body);
    JSONObject json = request.execute(JSONObject.class);
    String token = json.optString("token");

    return new JWT(token);
  }

  public Async<File> downloadzip() {
    // The space in the path segment is already percent-encoded as %20.
    HttpRequest request = new HttpRequest("GET", baseUrl("templates/download/Text2%20Barcode"));
    // The response body is written to a file in userTmpDir, and the Async yields that File.
    FileResponseBodyConvert convert = new FileResponseBodyConvert().setDir(FileManager.userTmpDir);

    return cli.newAsyncRequest(request, convert);
  }

}
