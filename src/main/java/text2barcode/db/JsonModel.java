/*
 * Base of the records kept by JsonDao, which matches and replaces them by uuid.
 */
package text2barcode.db;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A record kept by a JsonDao; save gives it a uuid when it has none.
 */
public abstract class JsonModel {

  @JsonProperty
  public String uuid;

}
