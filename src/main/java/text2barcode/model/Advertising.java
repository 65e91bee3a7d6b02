/*
 * Describes one advertising banner of the free version and the contacts it shows, stored through
 * its dao in advertising.json. wasShown scans a list of records for a banner name whose shown flag
 * is set.
 */
package text2barcode.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

import text2barcode.db.JsonDB;
import text2barcode.db.JsonDao;
import text2barcode.db.JsonModel;

/**
 * A banner of the free version, with the contacts it advertises.
 */
@JsonTypeName("advertising")
public class Advertising extends JsonModel {

  public final static JsonDao<Advertising> dao = JsonDB.getDao(Advertising.class);

  @JsonProperty
  public String pageUrl;

  @JsonProperty
  public String email;

  @JsonProperty
  public String phone;

  @JsonProperty
  public String whatsapp;

  @JsonProperty
  public String bannerName;

  @JsonProperty
  public String bannerPath;

  @JsonProperty
  public boolean wasShown;

  public Advertising() {
  }

  /**
   * True when a record of records with that banner name was shown.
   */
  public static boolean wasShown(String bannerName, List<Advertising> records) {
    for (Advertising record : records) {
      // Records with a null bannerName are skipped, and a name found only on unshown records gives
      // false.
      if (record.wasShown && bannerName.equals(record.bannerName)) {
        return true;
      }
    }
    return false;
  }

}
