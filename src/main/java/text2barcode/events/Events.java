/*
 * Publishes and subscribes to application-wide events over one EventManager fetched by KEY. Each
 * event has a register method that attaches an OnMessage callback to a fixed channel name and a
 * notify method that sends a payload on that same name. Several notify methods first write an
 * entry through T2bLog, so the log records the event before subscribers are told.
 */
package text2barcode.events;

import juno.concurrent.EventManager;
import juno.concurrent.OnMessage;

import text2barcode.lib.Lang;
import text2barcode.model.T2bLog;
import text2barcode.service.internal.ThreadError;

public final class Events {

  /**
   * Name under which the shared EventManager is fetched; every method here passes it, so all
   * channels live on the same manager.
   */
  public static final String KEY = "events";

  public static void registerServicesStarted(OnMessage<Boolean> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onServicesStarted", callback);
  }

  /**
   * Writes the localized started text as a LOG entry, then sends the Boolean to callbacks attached
   * by registerServicesStarted.
   */
  public static void notifyServicesStarted(Boolean params) {
    T2bLog.create(T2bLog.LOG, Lang.get("service.watch.started"));
    EventManager manager = EventManager.get(KEY);
    manager.send("onServicesStarted", params);
  }

  /**
   * The channel string must stay identical to the one in notifyServicesStoped, spelling included,
   * or registration and notification stop sharing a channel.
   */
  public static void registerServicesStoped(OnMessage<Boolean> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onServicesStoped", callback);
  }

  public static void notifyServicesStoped(Boolean params) {
    T2bLog.create(T2bLog.LOG, Lang.get("service.watch.stopped"));
    EventManager manager = EventManager.get(KEY);
    manager.send("onServicesStoped", params);
  }

  public static void registerAppMessage(OnMessage<String> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onAppMessage", callback);
  }

  /**
   * Unlike the log, success and error notifications, app messages are only sent to subscribers and
   * are not written through T2bLog.
   */
  public static void notifyAppMessage(String params) {
    EventManager manager = EventManager.get(KEY);
    manager.send("onAppMessage", params);
  }

  public static void registerAppMessageError(OnMessage<String> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onAppMessageError", callback);
  }

  public static void notifyAppMessageError(String params) {
    EventManager manager = EventManager.get(KEY);
    manager.send("onAppMessageError", params);
  }

  public static void registerLog(OnMessage<String> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onLog", callback);
  }

  public static void notifyLog(String params) {
    T2bLog.create(T2bLog.LOG, params);
    EventManager manager = EventManager.get(KEY);
    manager.send("onLog", params);
  }

  public static void registerSuccess(OnMessage<String> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onSuccess", callback);
  }

  public static void notifySuccess(String params) {
    T2bLog.create(T2bLog.SUCCESS, params);
    EventManager manager = EventManager.get(KEY);
    manager.send("onSuccess", params);
  }

  public static void registerError(OnMessage<ThreadError> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onError", callback);
  }

  /**
   * Logs only the error's message as an ERROR entry, then sends the whole ThreadError, so
   * subscribers get the full object while the log keeps the text.
   */
  public static void notifyError(ThreadError params) {
    T2bLog.create(T2bLog.ERROR, params.getMessage());
    EventManager manager = EventManager.get(KEY);
    manager.send("onError", params);
  }

  @Deprecated
  public static void registerTemplateUpdate(OnMessage<Void> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onTemplateUpdate", callback);
  }

  @Deprecated
  public static void notifyTemplateUpdate() {
    EventManager manager = EventManager.get(KEY);
    manager.send("onTemplateUpdate", null);
  }

  public static void registerMainFrameUpdate(OnMessage<Void> callback) {
    EventManager manager = EventManager.get(KEY);
    manager.on("onMainFrameUpdate", callback);
  }

  /**
   * Sends null as the payload; callbacks on this channel are typed OnMessage<Void> and receive
   * null.
   */
  public static void notifyMainFrameUpdate() {
    EventManager manager = EventManager.get(KEY);
    manager.send("onMainFrameUpdate", null);
  }

}
