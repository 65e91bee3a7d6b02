// Stand-in for the juno library: answers a URL from a file until the stored answer expires.
package juno.http.cache;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import juno.io.Files;

import org.json.JSONObject;

public class CacheInterceptor {

    private final File storage;
    private final Calendar expireAt;

    public CacheInterceptor(File storage, Calendar expireAt) {
        this.storage = storage;
        this.expireAt = expireAt;
    }

    /** The stored body of url while it has not expired; otherwise the call's body, stored. */
    public String intercept(String url, Callable<String> call) throws Exception {
        synchronized (CacheInterceptor.class) {
            // The file holds {url: {"expireAt": ms, "body": text}}.
            JSONObject cache = storage.exists() ? new JSONObject(Files.readString(storage)) : new JSONObject();
            JSONObject entry = cache.optJSONObject(url);
            if (entry != null && entry.getLong("expireAt") > System.currentTimeMillis()) {
                return entry.getString("body");
            }
            String body = call.call();
            entry = new JSONObject();
            entry.put("expireAt", expireAt.getTimeInMillis());
            entry.put("body", body);
            cache.put(url, entry);
            Files.write(storage, cache.toString());
            return body;
        }
    }
}
