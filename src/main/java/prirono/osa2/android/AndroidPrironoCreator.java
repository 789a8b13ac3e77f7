/*
 * Static helpers that build a PrironoSystem from a launcher, callbacks, properties and log
 * settings, shut it down, and store the tunnel endpoint that PrironoSystem.prepare needs.
 */
package prirono.osa2.android;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;

/**
 * Static entry points for creating, closing and configuring an PrironoSystem.
 */
public final class AndroidPrironoCreator {

   public static PrironoSystem create(PrironoLauncher launcher, Runnable callback, HashMap properties, 
         ProblemListener problemListener, boolean verbose, String logPath) {
      return new PrironoSystem(launcher, callback, properties, problemListener, verbose, logPath);
   }

   public static void close(PrironoSystem system, Runnable doneCallback) {
      system.shutdown(doneCallback);
   }

   /**
    * PrironoSystem.prepare does nothing until this has stored a host, so call this first.
    */
   public static void setPort(PrironoSystem system, String address, int port) {
      system.setTunnelEndpoint(address, port);
   }
}
