/*
 * Hands out one JsonDao per model class, created on first request and then cached; the class lock
 * guards the map.
 */
package text2barcode.db;

import java.util.HashMap;
import java.util.Map;

public final class JsonDB {

  private static final Map<Class<?>, JsonDao<?>> daos = new HashMap<>();

  /**
   * One dao per class.
   */
  @SuppressWarnings("unchecked")
  public static synchronized <T extends JsonModel> JsonDao<T> getDao(Class<T> type) {
    return (JsonDao<T>) daos.computeIfAbsent(type, (c) -> new JsonDao<>(type));
  }

}
