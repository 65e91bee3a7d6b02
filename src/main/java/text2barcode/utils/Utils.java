/*
 * Reflection helpers that load classes and interfaces by name, plus a check for a dotted IPv4
 * address.
 */
package text2barcode.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.regex.Pattern;

public final class Utils {

  /**
   * A dotted IPv4 address.
   */
  public static final Pattern IP_PATTERN = Pattern.compile(
      "\\b((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");

  public static boolean isIP(String text) {
    return IP_PATTERN.matcher(text).matches();
  }

  /**
   * The public method of clazz whose parameter types are given by class name.
   */
  public static Method getMethod(Class<?> clazz, String name, String... parameterClassNames) throws Exception {
    Class<?>[] types = new Class<?>[parameterClassNames.length];
    for (int i = 0; i < types.length; i++) {
      // Class.forName does not resolve primitive names such as "int", so only class names work
      // here; an unknown name throws.
      types[i] = Class.forName(parameterClassNames[i]);
    }
    return clazz.getMethod(name, types);
  }

  /**
   * A proxy of the interface named, whose calls all go to handler.
   */
  public static Object newInstance(String interfaceName, InvocationHandler handler) throws Exception {
    Class<?> type = Class.forName(interfaceName);
    // The proxy is defined in this class's loader, so the named interface must be visible from it.
    return Proxy.newProxyInstance(Utils.class.getClassLoader(), new Class<?>[]{type}, handler);
  }

}
