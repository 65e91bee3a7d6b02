/*
 * Drives a desktop app's start-up: start stores the arguments, runs onStart on the calling thread,
 * registers onStop as a shutdown hook and queues onCreateUI. Subclasses override these hooks and
 * read flags with getParameterAsBoolean.
 */
package text2barcode.utils;

import java.awt.EventQueue;

/**
 * Application life cycle: onStart, then onCreateUI on the Swing event thread, and onStop when the
 * process exits.
 */
public abstract class BaseApp {

  private String[] args = new String[0];

  /**
   * An exception of onStart reaches the caller, and the UI is then never created.
   */
  public void start(String[] args) throws Exception {
    this.args = args;
    onStart();
    Runtime.getRuntime().addShutdownHook(new Thread(this::onStop));
    EventQueue.invokeLater(this::onCreateUI);
  }

  protected void onStart() throws Exception {
  }

  public abstract void onCreateUI();

  protected void onStop() {
  }

  /**
   * name includes its dashes: "--name=false" gives false, a bare "--name" true, none def.
   */
  public boolean getParameterAsBoolean(String name, boolean def) {
    for (String arg : args) {
      // The first matching argument wins, e.g. '--x --x=false' gives true; after '=', any text
      // other than true in any case gives false.
      if (arg.equals(name)) {
        return true;
      }
      if (arg.startsWith(name + "=")) {
        return Boolean.parseBoolean(arg.substring(name.length() + 1));
      }
    }
    return def;
  }

}
