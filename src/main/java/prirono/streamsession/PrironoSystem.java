package prirono.streamsession;

import prirono.AddressLookup;
import prirono.ShutdownBase;
import prirono.SyncTSComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.SystemInfoWriter;
import prirono.util.BaseNCodec;
import prirono.util.OctoBuffer;

/**
 * Entry point to the Prirono system. Owns the core that talks to the
 * Prirono client and creates streams and pushers on it.
 *
 * @see Stream
 * @see StreamPusher
 */
public final
class PrironoSystem extends ShutdownBase {

  /**
   * Added as a child, so shutting down this group also shuts down the core.
   */
  protected final PlaybackSystem core;

  public PrironoSystem(SyncTSComponent component, String name) {
    super(component);
    core = new PlaybackSystem(component, name);
    addChild(core);
    // The core is started only after it is registered as a child.
    core.start();
  }

  /**
   * Builds a system info string.
   * @return the constructed system info as a String
   */
  public static String buildSystemInfo() {
    // Collects platform info into a buffer and returns it encoded as a string.
    OctoBuffer si = new OctoBuffer();
    SystemInfoWriter.fillSystemInfo(si);
    return BaseNCodec.toBase64(si);
  }

  /**
   * Sets the launcher that starts the Prirono client.
   *
   * @param launcher the launcher to use
   * @see prirono.osa2.listeners.PrironoLauncher
   **/

  public void setLauncher(PrironoLauncher launcher) {
    // Like the other setters, this only queues the change; it applies later on the component
    // thread.
    core.component.scheduleFromAnyThread(new LauncherTask(this, launcher));
  }

  /**
   * Sets the listener that receives progress updates.
   * @param p the progress listener
   * @see ProgressListener
   **/
  public void setProgressListener(ProgressListener p) {
    core.component.scheduleFromAnyThread(new SetProgressListenerTask(this, p));
  }

  public void setProblemListener(ProblemListener p) {
    core.component.scheduleFromAnyThread(new SetProblemListenerTask(this, p));
  }

  public void setSystemListener(PrironoSystemListener l) {
    core.component.scheduleFromAnyThread(new SetSystemListenerTask(this, l));
  }
  /**
   * Adds a media player that the client may select for playing streams.
   * @param id Id of the player
   * @param version Version of the player
   * @param name Name of the player
   * @param streamSignals How the player takes stream signals, e.g. "url"
   */
  public void addPlayerNameAndVersion(String id, String version, String name, String streamSignals,
                          boolean reportBuffering, boolean reportDropped) {
    core.component.scheduleFromAnyThread(new AddPlayerTask(this, id,
        name, version, streamSignals, reportBuffering, reportDropped));
  }



  /**
   * Creates a new Stream handle.
   *
   * @param streamName Name of the stream
   **/
  public Stream createStream(String streamName) {
    // The handle is created at once but does nothing until initialized.
    return new Stream(streamName,this);
  }

  /**
   * Creates a new StreamPusher.
   *
   * @param octolink The link of the pushed stream
   * @param accessCode The source url of the push
   * @param name The name sent as the push's ppsw
   */
  public StreamPusher createPusher(String octolink, String accessCode, String name) {
    return new StreamPusher(octolink, accessCode, name, this);
  }

  /**
   * Schedules closing of the system.
   *
   * @param action the action handed to the close task
   **/
  public void closeSystem(Runnable action) {
    core.component.scheduleFromAnyThread(new CloseSystemTask(this, action));
  }
  public SyncTSComponent getContext() {
    return core.component;
  }

  private AddressLookup addressLookup;
  /**
   * Returns the address lookup.
   */
  public AddressLookup getAddressLookup() {
    return addressLookup;
  }

  /**
   * Sets the address lookup and registers it with this system.
   */
  public void setAddressLookup(AddressLookup addressLookup) {
    this.addressLookup = addressLookup;
    // It is shut down along with the system.
    addChild(addressLookup);
  }

  /**
   * Schedules a special prepare call on the core.
   */
  public void prepare(String host, int port, long id,String credentials) {
    core.component.scheduleFromAnyThread(new PrepareTask(this, host, port, id,credentials));
  }
}
