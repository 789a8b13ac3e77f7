/*
 * Stall handling for a sync component. checkWatchdog resets the component's counter to 10 and
 * returns null unless it throws. At 3 or more stalls it either logs that the component seems
 * overburdened or throws a RuntimeException naming the last task and one stack frame. It throws
 * when diagnostics are on or WatchdogKillsProgram is set, which is true by default; with
 * diagnostics on it logs all threads first.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.util.XmlAttributes;

public final class Watchdog {

  static final Watchdog INSTANCE = new Watchdog();

  protected Watchdog() {
  }

  protected Task checkWatchdog(SyncTSComponent component, String callerInfo,
      int stalls, boolean diag) {
    resetWatchdog(component);
    if (stalls >= 3) {
      if (diag) {
        Log.recordWithLevel(
            "Watchdog detected an error, so here are all threads:\n"
                + Diagnostics.listThreads(), 15, "syncts");
      }
      if (diag || isKillEnabled(component)) {
        killThread(component, callerInfo);
      } else {
        Log.recordWithLevel(component + " seems to be overburdened", 5, "syncts");
      }
    }
    return null;
  }

  protected static void resetWatchdog(SyncTSComponent component) {
    setStallCount(component, 10);
  }

  protected static void setStallCount(SyncTSComponent component, int i) {
    component.debugLevel = i;
  }

  protected static boolean isKillEnabled(SyncTSComponent component) {
    return XmlAttributes.getBoolean(component.system.getXmlView(),
        "WatchdogKillsProgram", true);
  }

  protected static void killThread(SyncTSComponent component, String callerInfo) {
    // Without caller info there is no frame to show, so the message names only the last task.
    if (callerInfo == null) {
      throw new RuntimeException(
          "Watchdog killed a thread, but no stack trace is available.\n"
              + "Last task was " + component.lastTask);
    }
    // Trim the stack position.
    String res = callerInfo;
    // Frames starting with "@+" are preferred. For "Task\n\tat a.b(c)\n\tat d.e(f)" the text is
    // cut to "\tat a.b(c)": first from the frame start, then at the next newline.
    int p = res.indexOf("\n\tat @+");
    if (p < 0) {
      p = res.indexOf("\n\tat ");
    }
    if (p >= 0) {
      res = res.substring(p + 1);
    }
    if (res.startsWith("\n")) {
      res = res.substring(1);
    }
    int q = res.indexOf('\n');
    if (q > 0) {
      res = res.substring(0, q);
    }
    throw new RuntimeException("Watchdog killed a thread which was last seen "
        + "running\n" + component.lastTask + "\n   " + res + "\n"
        + "(Deobfuscation file: android-sdk-1410300@v326.map)");
  }
}
