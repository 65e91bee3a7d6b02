/*
 * Persists log entries through one shared JsonDao. create fills a new instance with a type, a
 * message and the current time and saves it; a failing save goes to Log.e and never reaches the
 * caller.
 */
package text2barcode.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Date;

import text2barcode.db.JsonDB;
import text2barcode.db.JsonDao;
import text2barcode.db.JsonModel;
import text2barcode.utils.Log;

/**
 * A stored entry of the program's log.
 */
@JsonTypeName("log")
public class T2bLog extends JsonModel {

  /**
   * One dao for all entries, obtained when the class loads.
   */
  public final static JsonDao<T2bLog> dao = JsonDB.getDao(T2bLog.class);

  public static final String LOG = "log";
  public static final String SUCCESS = "success";
  public static final String ERROR = "error";

  @JsonProperty
  public String type;

  @JsonProperty
  public String message;

  @JsonProperty
  public Date date;

  public T2bLog() {
  }

  /**
   * Stores an entry dated now; a failure is only logged.
   */
  public static void create(String type, String message) {
    T2bLog log = new T2bLog();
    log.type = type;
    log.message = message;
    log.date = new Date();
    try {
      dao.save(log);
    } catch (Exception e) {
      Log.e(e);
    }
  }

}
