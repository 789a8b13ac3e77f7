package prirono.build;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.CommonUtil;
import prirono.util.xml.XmlNode;

/**
 * Build stamp related functionality.
 */
public final class BuildStamp {
  /** Name used for the xml node. */
  public static final String NODE_NAME = "octoBuildStamp";

  /** When was this build made (in millis since 1970) */
  public final long   when;
  /** Branch of the build? */
  public final String branch;
  /** Who built me */
  public final String who;
  /** What is the name of the jar I was built into? */
  public final String jarname;
  /** What recipe was I built with? */
  public final String recipe;
  /** Format is: "<changeset-id>@<branch>" */
  public final String version;
  /** Version of the windows dll */
  public final String vWindowsDll;
  /** Version of the unix dll */
  public final String vUnixDll;

  /** Demo. */
  public static void main(String[] args) {
    System.out.println(new BuildStamp());
  }
  /** Use the compiled in build flags. */
  public BuildStamp() {
    when        = BuildFlags.WHEN;
    branch      = BuildFlags.BRANCH;
    who         = BuildFlags.WHO;
    jarname     = BuildFlags.JARNAME;
    recipe      = BuildFlags.RECIPE;
    version     = BuildFlags.VERSION;
    vWindowsDll = BuildFlags.VWINDOWSDLL;
    vUnixDll    = BuildFlags.VUNIXDLL;
  }
  /** Use the given map. */
  public BuildStamp(MapCollection m) {
    Object w = m.get("WHEN");
    // A missing or non-Long value gives 0, and toXml then leaves WHEN out.
    when        = w instanceof Long ? ((Long)w).longValue() : 0L;
    branch      = readValue(m, "BRANCH");
    who         = readValue(m, "WHO");
    jarname     = readValue(m, "JARNAME");
    recipe      = readValue(m, "RECIPE");
    version     = readValue(m, "VERSION");
    vWindowsDll = readValue(m, "VWINDOWSDLL");
    vUnixDll    = readValue(m, "VUNIXDLL");
  }

  /** Read value from map; tries the given key, then its lower-cased form. */
  private static String readValue(MapCollection m, String name) {
    Object v = m.get(name);
    if (v == null)
      v = m.get(name.toLowerCase());
    return v == null ? null : v.toString();
  }

  /** Turn into xml node. */
  public XmlNode toXml() {
    HashMap m = new HashMap();
    // Each field is written only when set, so a stamp read from a sparse map gives a sparse node.
    if (when != 0L)
      m.put("WHEN", CommonUtil.formatTimestamp(when));
    if (branch != null)
      m.put("BRANCH", branch);
    if (who != null)
      m.put("WHO", who);
    if (jarname != null)
      m.put("JARNAME", jarname);
    if (recipe != null)
      m.put("RECIPE", recipe);
    if (version != null)
      m.put("VERSION", version);
    if (vWindowsDll != null)
      m.put("VWINDOWSDLL", vWindowsDll);
    if (vUnixDll != null)
      m.put("VUNIXDLL", vUnixDll);
    return new XmlNode(NODE_NAME, m);
  }

  @Override public String toString() {
    // The text form is the XML node, so printing and XML output always match.
    return toXml().toString();
  }
}
