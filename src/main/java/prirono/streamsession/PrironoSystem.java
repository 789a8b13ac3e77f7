package prirono.streamsession;

import prirono.AddressLookup;
import prirono.ShutdownGroup;
import prirono.Shutdownable;
import prirono.SyncTSComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.SystemInfo;
import prirono.util.Codec;
import prirono.util.OctoBuffer;

/**
 * Entry point to the Prirono system. Owns the core that talks to the
 * Prirono client and creates streams and pushers on it.
 *
 * @see Stream
 * @see StreamPusher
 */
public final
class PrironoSystem extends ShutdownGroup {

  /**
   * Added as a child, so shutting down this group also shuts down the core.
   */
  protected final SystemCore core;

  public PrironoSystem(SyncTSComponent component, String name) {
    super(component);
    core = new SystemCore(component, name);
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
    SystemInfo.writeTo(si);
    return Codec.encode(si);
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
   * Starts a stream.
   * @param streamName Name of the stream
   * @param systemConstraints System constraints when opening a stream
   * @param systemInfo System info
   * @param timestamp The timestamp for authorization
   * @param signature The signature to authenticate the credentials to the stream
   */
  public void startStream(String streamName, String systemConstraints, String
                          systemInfo, String timestamp, String signature,
                          boolean useAutomaticLoadBalancing) {
    core.component.scheduleFromAnyThread(new StreamStartTask(this, streamName,
        systemConstraints, systemInfo, timestamp, signature, useAutomaticLoadBalancing));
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
   * @param systemConstraints System constraints when pushing a stream
   * @param timestamp The timestamp for authorization
   */
  public StreamPusher createPusher(String feedCode, String systemConstraints, String timestamp) {
    return new StreamPusher(feedCode, systemConstraints, timestamp, this);
  }

  /**
   * Schedules closing of the system.
   *
   * @param action the action handed to the close task
   **/
  public void closeSystem(Runnable action) {
    core.component.scheduleFromAnyThread(new CloseSystemTask(this, action));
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
    // The lookup must implement Shutdownable, or this cast throws. It is shut down along with the
    // system.
    this.register((Shutdownable) addressLookup);
  }

  /**
   * Schedules a special prepare call on the core.
   */
  public void prepare(String host, int port, long expire,String usersettings) {
    core.component.scheduleFromAnyThread(new PrepareTask(this, host, port, expire,usersettings));
  }
}
