/*
 * Checks that Events hands each listener the notified value and writes a log record for successes.
 */
package text2barcode.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import text2barcode.model.T2bLog;

public class EventsTest {

  @Test
  public void listenersGetTheValueAndSuccessIsLogged() throws Exception {
    T2bLog.dao.deleteAll();
    List<Object> got = new ArrayList<>();
    Events.registerSuccess((m) -> got.add(m.getValue()));
    Events.registerAppMessage((m) -> got.add(m.getValue()));

    Events.notifySuccess("printed");
    Events.notifyAppMessage("hello");

    // Each listener received its value, in the order of the notify calls.
    assertEquals(List.of("printed", "hello"), got);
    // only the success is logged
    List<T2bLog> logs = T2bLog.dao.all();
    assertEquals(1, logs.size());
    assertEquals(T2bLog.SUCCESS, logs.get(0).type);
    assertEquals("printed", logs.get(0).message);
    // The log table is emptied again, so other tests start without this record.
    T2bLog.dao.deleteAll();
  }

}
