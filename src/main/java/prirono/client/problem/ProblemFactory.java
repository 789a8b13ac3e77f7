package prirono.client.problem;

import prirono.Marker2;
import prirono.Reasons;
import prirono.Tag;
import prirono.util.CharArrayBuilder;

/** Factory methods for creating and inspecting problems */
public final class ProblemFactory implements Marker2, Tag {

  /**
   * One shared instance; attachTo compares by identity to skip serialising it, so it must never be
   * modified.
   */
  public static final Problem DEFAULT_PROBLEM = new Problem(0x133);

  /**
   * Returns true if the problem was triggered by a user stop or user close.  false otherwise.
   * 
   * @param problem
   *          the problem item to be tested
   * @return true if the problem was triggered by a user shutdown
   */
  public static boolean isUserStop(Problem problem) {
    return(problem != null && (problem.hasItem("userclose") || problem.hasItem("userstop")));
  }

  /**
   * Calculates the suitable HTTP status code for a problem.
   *
   * @param problem
   *          the problem to be used
   * @return the suitable HTTP status code for the problem
   */
  public static int httpStatusFor(Problem problem) {
    // Both "link" and "notfound" are required for 404; "admin" wins next, and everything else maps
    // to 503.
    if (problem.hasItem("link") && problem.hasItem("notfound")) {
      /* Not found */
      return 404;
    } else if (problem.hasItem("admin")) {
      /* Administratively refused */
      return 403;
    } else {
      /* Service unavailable */
      return 503;
    }
  }

  /**
   * Returns the text message that maps to the specified {@link prirono.client.problem.Problem Problem}.
   * 
   * @param problem
   *          is the problem to be described
   * @return the text message, or null for a normal close
   */
  public static String getUserMessage(Problem problem) {
    // If it is simply a normal close, don't bother
    if (problem.hasItem("normal")) {
      // A normal close has no user-facing text; callers must handle null.
      return null;
    }
    if (problem.hasItem("admin")) {
      // The geofilter check only applies within admin refusals; a geofilter item without admin
      // gets the generic text.
      if (problem.hasItem("geofilter")) {
        return "This stream is not allowed to be viewed in your area (" + problem.errno + ")";
      } else {
        return "You do not have permission to view this stream (" + problem.errno + ")";
      }
    }
    return "This stream is currently unavailable (" + problem.errno + ")";
  }

  // Problem creation methods - data is abstracted to Problem

  /**
   * Creates a new local internal error with the specified debug message
   * 
   * @param debugMessage
   *          the input debug information
   * @return a new Problem object
   */
  public static Problem createInternalError(String debugMessage) {
    // Because items are prepended, "interr" ends up before "localerr" in the list.
    return new Problem(0x12D) //
        .addItem("localerr") //
        .addItem("interr") //
        .setDebugMessage(debugMessage) //
        .addMessage("StreamNotAvailable") //
        .logAt(5);
  }

  /**
   * Creates a new local protocol error with the specified debug message.
   * 
   * @param debugMessage
   *          the input debug information
   * @return a new Problem object
   */
  public static Problem createProtocolError(String debugMessage) {
    // The debug message is set before logging so the logged text includes it.
    return new Problem(0x12E) //
        .addItem("localerr") //
        .addItem("protoerr") //
        .setDebugMessage(debugMessage) //
        .addMessage("StreamNotAvailable") //
        .logAt(138)
        ;
  }

  /** Create problem from throwable */
  public static Problem createProtocolErrorFromThrowable(Throwable reason) {
    // The throwable is also passed as the log source so the log entry can refer to it.
    return new Problem(0x12E) //
        .addItem("localerr") //
        .addItem("protoerr") //
        .setDebugCause(reason) //
        .addMessage("StreamNotAvailable") //
        .logAtWithSource(reason, 138); //
  }

  /**
   * Creates a new retryable local protocol error
   * 
   * @return a new Problem object
   */
  public static Problem createRetryable() {
    // The "retry" item is what marks this protocol error as worth retrying.
    return new Problem(0x131) //
        .addItem("localerr") //
        .addItem("protoerr") //
        .addItem("retry") //
        .addMessage("StreamNotAvailable") //
        .logAt(138);
  }

  /**
   * Creates an internal error describing a cause chain and the top-level task
   * 
   * @param cause
   *          the cause of the error
   * @param topTask
   *          the top-level task, or null
   * @return a new Problem object
   */
  public static Problem createTopLevelError(Object cause,Object topTask) {
    // The cause chain is joined with newlines and recorded only in the log, not as the debug
    // message.
    CharArrayBuilder k = new CharArrayBuilder();
    Reasons.dumpChain(k, cause, "\n");
    if (topTask!=null) {
      k.appendText("\ntop-level task is ");
      k.appendObject(topTask);
    }
    // This problem has no debug message; the description goes to the log with the builder as
    // source.
    return new Problem(0x132) //
        .addItem("localerr") //
        .addItem("interr") //
        .addMessage("StreamNotAvailable") //
        .logAtWithSource(k, 5);
  }

  /**
   * Create a new UnknownType problem instance
   * 
   * @param type
   *          the unknown type argument
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createUnknownType(String type) {
    return new Problem(0x259) //
        .addItemWithArg("unknowntype", type) //
        .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem} with a specified debug message,
   * for an I/O failure while connecting
   * 
   * @param debugMessage
   *          is the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createConnectError(String debugMessage) {
    // This and the following non-logging factories return without recording anything.
    return new Problem(0x960) //
        .addItem("connect") //
        .addItem("ioerr") //
        .setDebugMessage(debugMessage) //
        .addMessage("UserShouldMakePrironoReady") //
        .addMessage("StreamNotAvailable");
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem} with a specified debug message,
   * for a parse error while connecting
   * 
   * @param debugMessage
   *          is the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createConfigError(String debugMessage) {
    return new Problem(0x96A) //
        .addItem("connect") //
        .addItem("parseerr") //
        .setDebugMessage(debugMessage) //
        .addMessage("ConfigurationErrorSiteOwner") //  
        .addMessage("StreamNotAvailable");
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem} for a version problem
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createVersionError() {
    return new Problem(0x961) //
        .addItem("version") //
        .addMessage("StreamNotAvailable");
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem} with a 'playbyosa' item
   * carrying the given arguments
   * 
   * @param args
   *          the item arguments
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayByOsa(String[] args) {
    // The args array is stored as given, so a caller's later change to it shows in the item.
    return new Problem(0x962)
        .addItemWithArgs("playbyosa", args);
  }

  /**
   * Creates a new protocol error {@link prirono.client.problem.Problem Problem} with a specified debug message
   * 
   * @param debugMessage
   *          is the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createServerProtoError(String debugMessage) {
    return new Problem(0x967) //
        .addItem("protoerr") //
        .setDebugMessage(debugMessage) //
        .addMessage("StreamNotAvailable");
  }

  /**
   * Create a new {@link prirono.client.problem.Problem Problem} with the given error number
   * 
   * @param errnoType
   *          the error number
   * @param debugMessage
   *          the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createWithCode(int errnoType, String debugMessage) {
    // No items are added, so getStatusCode falls back to 503 unless overridden.
    return new Problem(errnoType) //
        .setDebugMessage(debugMessage) //
        .addMessage("ConfigurationErrorSiteOwner") //
        .addMessage("StreamNotAvailable");
  }

  /**
   * Creates a new protocol error {@link prirono.client.problem.Problem Problem} with a specified debug message
   * 
   * @param debugMessage
   *          the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createClientProtoError(String debugMessage) {
    return new Problem(0x966) //
        .addItem("protoerr") //
        .setDebugMessage(debugMessage) //
        .addMessage("StreamNotAvailable");
  }

  /** Create a problem for a normal stop by the user */
  public static Problem createUserStop() {
    // The "normal" item makes getUserMessage return null, and "userstop" satisfies isUserStop.
    return new Problem(0x968) //
      .addItem("userstop") //
      .addItem("normal");
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem} with a specified debug message,
   * for a local internal error
   * 
   * @param debugMessage
   *          a String object with the input debug information
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createLocalError(String debugMessage) {
    // Logging happens before the message key is added, so the logged text omits it.
    return new Problem(0x969) //
      .addItem("localerr") //
      .addItem("interr") //
      .setDebugMessage(debugMessage) //
      .logAt(5) //
      .addMessage("StreamNotAvailable");
  }

  // Service API related problems below

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a failure to bind the service
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createServiceBindError() {
    return new Problem(0x9C4)
      .addItem("service")
      .addItem("bind")
      .addMessage("ErrorStartingService")
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a service connection failure
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createServiceConnError() {
    return new Problem(0x9C6)
      .addItem("service")
      .addItem("conn")
      .addMessage("ErrorStartingService")
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a service that is shutting down
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createServiceShutdownError() {
    return new Problem(0x9C5)
      .addItem("service")
      .addItem("shutdown")
      .addMessage("ServiceShutdown")
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for an unsupported architecture
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createUnsupportedArchError(String arch) {
    // Same errno and items as a service shutdown, so only the message key tells the two apart.
    return new Problem(0x9C5)
      .addItem("service")
      .addItem("shutdown")
      .addMessage("UnsupportedArchitecture:" + arch)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a MediaPlayer error
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerError(int major, int minor) {
    return new Problem(0xA28)
      .addItem("mplayer")
      .addMessage("MediaPlayerError:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for an unknown MediaPlayer error
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerUnknownError(int major, int minor) {
    return new Problem(0xA29)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorUnknown:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a MediaPlayer server died error
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerServerDiedError(int major, int minor) {
    return new Problem(0xA2B)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorServerDied:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for media not valid for progressive playback
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerProgressiveError(int major, int minor) {
    return new Problem(0xA2A)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorNotValidForProgressivePlayback:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for unsupported media
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerUnsupportedError(int major, int minor) {
    return new Problem(0xA2C)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorUnsupported:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for malformed media
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerMalformedError(int major, int minor) {
    return new Problem(0xA2D)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorMalformed:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a MediaPlayer I/O error
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerIOError(int major, int minor) {
    return new Problem(0xA2E)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorIO:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }

  /**
   * Creates a new {@link prirono.client.problem.Problem Problem}
   * for a MediaPlayer timeout
   * 
   * @return a new {@link prirono.client.problem.Problem Problem} object
   */
  public static Problem createPlayerTimeoutError(int major, int minor) {
    return new Problem(0xA2F)
      .addItem("mplayer")
      .addMessage("MediaPlayerErrorTimedOut:" + major + "," + minor)
      .addMessage("StreamNotAvailable")
      .logDefault();
  }
}
