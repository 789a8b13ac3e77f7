/*
 * Application context built from an XML configuration. The constructor wraps the config and
 * derives a device id and service key from it. It checks the configured Version, then creates the
 * background component, socket system and event group that the getters return. An optional unique
 * attribute may post a byte-sending task to the event group, and a thread-safe start task is
 * registered with the shared holder last. putProperty guards the property map with the instance
 * mutex. startBackgroundActions closes the sessions, schedules the events on the background
 * component and records a marker property.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.ByteBlock;
import prirono.util.BaseNCodec;
import prirono.util.Packets;
import prirono.util.Runnables;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNodeView;

public final class ApplicationRuntime extends XmlApplication {

  private final String platform;
  private final String variant;

  private SocketFactory config;

  private final String deviceId;
  private final SyncTSComponent background;
  private final EventGroup events;
  private final SocketSystem sessions;
  private final HashMap properties = new HashMap();
  private final ServiceKey stringTable;
  private final AlarmSource scheduler;
  private final SyncPoint mutex = SyncPoint.of(this);
  private final ResourceStore resources;
  private final TimeSource timer;

  private SyncPoint uniqueLock;
  private final Runnable startTask = new BoundRunnable(
      this);

  @Override
  public XmlNodeView getXmlView() {
    return config.getView();
  }

  @Override
  public SocketFactory getConfig() {
    return config;
  }

  @Override
  public SocketSystem getSocketSystem() {
    return sessions;
  }

  @Override
  public SyncTSComponent getScheduler() {
    return background;
  }

  @Override
  public EventGroup getNetwork() {
    return events;
  }

  @Override
  public ServiceKey getCodecs() {
    return stringTable;
  }

  private ByteBlock observer;

  public ApplicationRuntime(String nvariant, String nnetwork, String deviceName,
      XmlNodeView xmlc, String syncScheme, boolean a, AlarmSource alarms,
      MarkerInterfaceB codecs, TcpFactory log, UdpFactory audio, final ResourceStore res,
      TimeSource clock, IpAddress include, MapCollection rtProps) {
    // A null rtProps just leaves the property map empty; the given entries are copied in before
    // anything else reads them.
    if (rtProps != null) {
      this.properties.putAll(rtProps);
    }
    xmlc = xmlc.wrap();
    this.config = new ConfigFactory(xmlc);
    // Falls back to a fixed platform name when none is given; the platform then becomes part 3 of
    // the service key.
    platform = nnetwork != null ? nnetwork : "android-sdk";
    scheduler = alarms;
    timer = clock;
    if (deviceName == null) {
      deviceName = "NOID";
    }
    deviceId = ServerNames.getSuperId(xmlc, deviceName);
    // Parts 3 and 1 of the key hold platform and device id; the background component's key adds
    // part 5 on top of this one.
    stringTable = ServiceKey.EMPTY.withPart(3, platform)
        .withPart(1, deviceId);
    String str = xmlc
        .expandWithDefault("Version", "1410300@v326");
    // The Version attribute defaults to the built-in string, so a missing attribute passes, while
    // any other value fails the check with a message naming both versions.
    if (!str.equals("1410300@v326")) {
      Checks
          .verify(false,
              "We're built as android-sdk (dalvik,osa) 1410300@v326 "
                  + "but our XML configuration requests "
                  + str);
    }
    // An explicit variant wins; otherwise the Variant attribute is used, or an empty string when
    // that is absent too.
    variant = (nvariant != null) ? nvariant
        : xmlc
            .expandWithDefault("Variant", "");
    background = SyncTSComponent.create(this, ServerNames
        .getSuperId(xmlc, "background"), 0, stringTable.withPart(
        5, "background"));
    background.setImmortal();
    sessions = new SocketSystem(this, log, audio,
        res, codecs, include);
    background.getSocketContext();
    events = new EventGroup(this);
    this.resources = res;
    String un = XmlAttributes
        .getAttribute(xmlc, "unique", null);
    if (un != null) {
      // The unique value is tried as colon-separated hex first and, only if that yields null, as a
      // locator whose bytes are taken. If both fail, no task is posted and uniqueLock stays null.
      byte[] uid = BaseNCodec.parseColonHex(un);
      if (uid == null) {
        IpPort uid2 = XmlAttributes.parseLocatorOr(
            un, null);
        if (uid2 != null) {
          uid = Packets.getBytes(uid2);
        }
      }
      if (uid != null) {
        uniqueLock = SyncPoint.of(this + " unique");
        events.post(new ByteSenderTask(
            this, uid));
      }
    }
    SharedHolder.instance
        .add(background.wrapThreadSafe(startTask));
  }

  private void ensureStarted() {
    if (!background.isAlive()) {
      background.shutdown();
    }
  }

  public void startBackgroundActions() {
    sessions.close();
    background.scheduleFromAnyThread(events);
    ensureStarted();
    putProperty("backgroundActionsStarted", "");
  }

  /**
   * A null value removes the key instead of storing null; either way the map's previous value for
   * the name is returned.
   */
  public Object putProperty(String propertyName, Object value) {
    synchronized (mutex) {
      if (value == null) {
        return properties.remove(propertyName);
      }
      return properties.put(propertyName, value);
    }
  }

  /**
   * Package-level static accessors giving other classes the event group and a way to set the
   * observer field.
   */
  static EventGroup getEvents(ApplicationRuntime runtime) {
    return runtime.events;
  }

  static void setObserver(ApplicationRuntime runtime, ByteBlock observer) {
    runtime.observer = observer;
  }
}
