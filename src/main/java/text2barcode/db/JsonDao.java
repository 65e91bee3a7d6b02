/*
 * Stores the records of one JsonModel subclass as a JSON array in a file named after its
 * JsonTypeName. Every read goes through all, which parses the whole file, so nothing is cached.
 * save and delete each do a full read, change and rewrite. The synchronized methods serialize
 * these cycles on this dao, and JsonDB gives each class only one dao.
 */
package text2barcode.db;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import text2barcode.utils.FileManager;

/**
 * The records of one model, kept as a JSON array in userDataDir/<JsonTypeName>.json and read
 * again from the file on each call.
 */
public class JsonDao<T extends JsonModel> {

  private final Class<T> type;
  private final File file;

  JsonDao(Class<T> type) {
    this.type = type;
    // The class must carry @JsonTypeName, otherwise getAnnotation returns null and construction
    // throws; e.g. Advertising maps to advertising.json.
    this.file = FileManager.file(FileManager.userDataDir, type.getAnnotation(JsonTypeName.class).value() + ".json");
  }

  public synchronized List<T> all() throws IOException {
    if (!file.exists()) {
      // A missing file reads as an empty, modifiable list.
      return new ArrayList<>();
    }
    JsonMapper mapper = JsonMapper.getInstance();
    return mapper.readValue(file, mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
  }

  public T first() throws IOException {
    List<T> all = all();
    return all.isEmpty() ? null : all.get(0);
  }

  public T find(String uuid) throws IOException {
    return find((t) -> t.uuid.equals(uuid));
  }

  public T find(Predicate<T> predicate) throws IOException {
    for (T t : all()) {
      if (predicate.test(t)) {
        return t;
      }
    }
    return null;
  }

  public void save(T item) throws IOException {
    save(List.of(item));
  }

  /**
   * Each item without a uuid gets a new one; an item whose uuid is stored replaces that record.
   */
  public synchronized void save(List<T> items) throws IOException {
    List<T> all = all();
    for (T item : items) {
      if (item.uuid == null) {
        item.uuid = UUID.randomUUID().toString();
      }
      // Matched by uuid: a uuid stored at index 2 replaces index 2, an unknown uuid is appended,
      // and a uuid repeated within items ends with the later item.
      int i = indexOf(all, item.uuid);
      if (i < 0) {
        all.add(item);
      } else {
        all.set(i, item);
      }
    }
    write(all);
  }

  public synchronized void delete(T item) throws IOException {
    List<T> all = all();
    // Removes every stored record with that uuid, so duplicates go too.
    all.removeIf((t) -> t.uuid.equals(item.uuid));
    write(all);
  }

  public synchronized void deleteAll() throws IOException {
    write(new ArrayList<>());
  }

  private static int indexOf(List<? extends JsonModel> list, String uuid) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).uuid.equals(uuid)) {
        return i;
      }
    }
    return -1;
  }

  private void write(List<T> all) throws IOException {
    file.getParentFile().mkdirs();
    JsonMapper.getInstance().writeValue(file, all);
  }

}
