/*
 * Always reports debug mode, so every Logger call writes output.
 */
package torvania.util;

public class DebugFlags {
  public static boolean isDebug(){
    return true;
  }
}
