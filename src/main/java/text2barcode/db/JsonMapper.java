/*
 * Provides the shared Jackson ObjectMapper used by AppData, LicenseConfig, Pref and JsonDao.
 * deserialize reads a typed value from a parser the caller has already positioned.
 */
package text2barcode.db;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * The one Jackson mapper of the program; unknown properties are ignored.
 */
public class JsonMapper extends ObjectMapper {

  private static final JsonMapper INSTANCE = new JsonMapper();

  private JsonMapper() {
    // Lets files with fields these classes lack still load.
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // Objects with no serializable properties are written as {} instead of throwing.
    configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
  }

  public static JsonMapper getInstance() {
    return INSTANCE;
  }

  public <T> T deserialize(JsonParser p, TypeReference<T> type) throws IOException {
    return readValue(p, type);
  }

}
