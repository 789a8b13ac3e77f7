package prirono;

import prirono.collections.util.CircularArrayList;

/**
 * Limits how many TCP connect attempts run at the same time.
 */
public final class TcpConnectLimiter {
//
// FIELDS

  private int maxConnections;
  private final CircularArrayList  queued = new CircularArrayList ();
  private final CircularArrayList running = new CircularArrayList ();
  private final CircularArrayList delayed = new CircularArrayList ();
  private final SyncPoint lock = SyncPoint.of("tcpcon");

//
// CONSTRUCTOR

  public TcpConnectLimiter(final int maxConnections) {
    this.maxConnections = maxConnections;
  }

//
// EXTERNAL METHODS

  /**
   * Submit a connect limit, that is added to the end of the queue and later called back.
   */
  public void submit(final ConnectingStream scheduler, final Runnable callback) {
    final ConnectLimit task = new ConnectLimit(this, scheduler, callback);
    synchronized (lock) {
      queued.append(task);
    }
    drain(task);
  }

//
// INTERNAL METHODS

  /**
   * Moves queued entries to running while below the limit, otherwise moves
   * running entries to delayed while more are queued than delayed.
   */
  private void drain(ConnectLimit task) {
    for (;;) {
      ConnectLimit ready = null;
      ConnectLimit delay = null;
      synchronized (lock) {
        if (queued.isEmpty()) {
          break;
        }
        // Delayed entries still count against the limit, so running plus delayed never grows past
        // maxConnections here.
        if (running.size()+delayed.size() < maxConnections) {
          ready = (ConnectLimit)queued.removeFirst();
          running.append(ready);
        } else if (queued.size()-delayed.size() > 0 && !running.isEmpty()) {
          delay = (ConnectLimit)running.removeFirst();
          delayed.append(delay);
        } else {
          break;
        }
      }

      // Callbacks run outside the lock so they can call back into the limiter without holding it.
      if (ready != null) {
        // The submitted task starting at once is not logged; any other start is.
        if (task == ready) {
          task = null;
        } else {
          Log.recordWithLevel("TcpConnectorLimiter starts delayed " + ConnectLimit.getStream(ready),
                              15, "TCPConLimt");
        }
        ready.startConnect();
      } else {
        delay.scheduleTimeout();
      }
    }
    // The submitted task was not started in this pass, so it waits in the queue.
    if (task != null) {
      Log.recordWithLevel("TcpConnectorLimiter delays start of " + ConnectLimit.getStream(task),
                          15, "TCPConLimt");
    }
  }

  static SyncPoint getLock(final TcpConnectLimiter limiter) {
    return limiter.lock;
  }

  static CircularArrayList getRunning(final TcpConnectLimiter limiter) {
    return limiter.running;
  }

  static CircularArrayList getQueued(final TcpConnectLimiter limiter) {
    return limiter.queued;
  }

  static CircularArrayList getDelayed(final TcpConnectLimiter limiter) {
    return limiter.delayed;
  }

  static void runDrain(final TcpConnectLimiter limiter, final ConnectLimit task) {
    limiter.drain(task);
  }
}
