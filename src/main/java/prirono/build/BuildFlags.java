package prirono.build;

/** Current build flags. */
public final class BuildFlags
{
  /** When was this build made (in milliseconds since 1970)? */
  public static final long   WHEN                               = 1414671142913L;
  /** Branch of the build? */
  public static final String BRANCH                             = "v326";

  /** Who built me */
  public static final String WHO                                = "builder";

  /** What is the name of the jar I was built into? */
  public static final String JARNAME                            = "android-sdk";
  /** What recipe was I built with? */
  public static final String RECIPE                             = "android-sdk (dalvik,osa)";
  /** What recipe was I built with? Only recipe name */
  public static final String RECIPESHORTNAME                    = "android-sdk";
  /**
   * Format is: "<changeset-id>@<branch>".
   */
  public static final String VERSION                            = "1410300@v326";

  /** Version of the windows dll */
  public static final String VWINDOWSDLL                        = "1409050@v325";

  /** Version of the unix dll */
  public static final String VUNIXDLL                           = "1409050@v325";

  /** Is this file built? */
  public static final boolean IS_BUILT                          = true;

  /** Is debugging allowed */
  public static final boolean MAYDEBUG                          = false;

  /**
   * C++ code is generated.
   */
  public static final boolean OCTOJ2C                           = false;

  /** C++ code is generated for win32 */
  public static final boolean OCTOJ2C_WIN32                     = false;

  /** C++ code is generated for winrt */
  public static final boolean OCTOJ2C_WINRT                     = false;

  /** C++ code is generated for a unix platform */
  public static final boolean OCTOJ2C_UNIX                      = false;

  /** C++ code is generated for linux */
  public static final boolean OCTOJ2C_LINUX                     = false;

  /**
   * C++ code is generated for OSX
   */
  public static final boolean OCTOJ2C_OSX                       = false;

  /**
   * Iphone version.
   */
  public static final boolean OCTOJ2C_IPHONE                    = false;

  /**
   * Android version.
   */
  public static final boolean OCTOJ2C_ANDROID                   = false;

  /** uClibc version */
  public static final boolean OCTOJ2C_UCLIBC                    = false;

  /**
   * Target flags below are all off in this build.
   */
  public static final boolean OCTOJ2C_SWF                       = false;

  public static final boolean OCTOJ2C_I386                      = false;

  public static final boolean OCTOJ2C_PP                        = false;

  public static final boolean OCTOJ2C_SH4                       = false;

  public static final boolean OCTOJ2C_MIPSEL                    = false;

  public static final boolean OCTOJ2C_ARMV5TE                   = false;

  public static final boolean OCTOJ2C_ARMV6                     = false;

  public static final boolean OCTOJ2C_ARMV7A                    = false;

  /** are we to run as SIM? */
  public static final boolean OCTOJ2C_SIM                       = false;

  /**
   * Are server specific features included?
   */
  public static final boolean SERVER_FEATURES                   = false;

  /** Are version mismatches allowed? */
  public static final boolean ALLOW_VERSION_MISMATCH            = false;

  /**
   * Should we have loads of counters?
   */
  public static final boolean LOTS_OF_COUNTERS                  = false;

  /**
   * Off in this build.
   */
  public static final boolean OPH                               = false;

  /**
   * SWF
   */
  public static final boolean SWF                               = false;

  /**
   * Are we built as standalone SUA?
   */
  public static final boolean BUILT_AS_STANDALONE_SUA           = false;

  /**
   * Are we built as SUA with PM?
   */
  public static final boolean BUILT_AS_SUA_WITH_PM              = false;

  /**
   * Are we built as SUA with PM on disk?
   */
  public static final boolean BUILT_AS_SUA_WITH_PM_ON_DISK      = false;

  /**
   * Which pm?
   */
  public static final String  BUILT_AS_SUA_WITH_PM_PMS          = null;

  /**
   * Are we built as OSA?
   */
  public static final boolean BUILT_AS_OSA                      = true;

  /**
   * Are we allowed to use HUGIN?
   */
  public static final boolean HUGIN_ALLOWED                     = false;

  /** Are we built as standalone Peer Manager? */
  public static final boolean BUILT_AS_STANDALONE_PM            = false;

  /** Do we have a DalvikVM? */
  public static final boolean DALVIK_VM                         = true;

  /** Are we to build for STB Linux */
  public static final boolean STB_LINUX                         = false;

  /** Are we built as a client? */
  public static final boolean BUILT_AS_CLIENT                   = false;

  /** Do we support OctoTime? */
  public static final boolean SUPPORT_OCTOTIME                  = false;

  /** Do we support datagrams? */
  public static final boolean SUPPORT_DATAGRAMS                 = true;

  /** Do we support 2.0 intercom? */
  public static final boolean SUPPORT_INTERCOM2                 = false;

  /**
   * Do we support listen?
   */
  public static final boolean SUPPORT_LISTEN                    = true;

  /** Are we an auditor? */
  public static final boolean AUDITOR                           = false;

  /** Do we support sending strings? */
  public static final boolean SUPPORT_SEND_STRING               = false;

  /**
   * Do we support the proxy examiner?
   */
  public static final boolean SUPPORT_PROXY_EXAMINER            = false;

  /** Should the proxy examiner be debugged? */
  public static final boolean DEBUG_PROXY_EXAMINER              = false;

  /**
   * Do we support DummyMediaPlayer?
   */
  public static final boolean SUPPORT_DUMMY_MEDIAPLAYER         = true;

  /**
   * Is this a desktop flash platform version?
   */
  public static final boolean DESKTOP_FLASH_PLATFORM            = false;

  /**
   * Do we support OctoMalloc
   */
  public static final boolean OCTOMALLOC                        = false;

  /**
   * Is this a simple client?
   */
  public static final boolean SIMPLE_CLIENT                     = false;

  /**
   * Do we not support any SysV ipcs?
   */
  public static final boolean NO_SYSV_IPC                       = false;

  /** Do we use process sharing within the user? */
  public static final boolean PROCESS_SHARED_WITH_USER          = false;

  /** are we to leave out the launcher? */
  public static final boolean NO_LAUNCHER                       = false;

  /** Do we not restart SUA? */
  public static final boolean DONT_RESTART_SUA                  = false;

  /** Do we support the kurt feature? */
  public static final boolean SUPPORT_KURT                      = true;

  /**
   * Compile with j2c bootstrap settings.
   */
  public static final boolean J2C_BOOTSTRAP                     = false;

  /**
   * Does the server log to the server only?
   */
  public static final boolean SERVER_LOG_TO_SERVER_ONLY         = false;

  /**
   * Are the OSMT added functions included?
   */
  public static final boolean OSMT_ADDED_FUNCTIONS              = true;

  /**
   * Should we completely disable loglog.
   */
  public static final boolean DISABLE_LOGLOG                    = false;

  /**
   * Should we completely disable the http log.
   */
  public static final boolean DISABLE_HTTPLOG                   = false;

  /**
   * Do we want to log first error to disk?
   */
  public static final boolean LOG_FIRST_ERROR_TO_DISK           = false;

  /**
   * Are we built with java regex?
   */
  public static final boolean JAVAREGEX                         = true;

  /**
   * Do we have signatures included?
   */
  public static final boolean HAS_SIGNATURES                    = true;

  /** Do we see broken Process.waitFor()? */
  public static final boolean PROCESS_WAITFOR_BROKEN            = false;

  /**
   * Are we allowed to create large octobuffers.
   */
  public static final boolean ALLOW_LARGE_OCTOBUFFERS           = false;

  /**
   * Is internal profiling enabled?
   */
  public static final boolean INTERNAL_PROFILING                = false;

  /** Should we use the crypto libraries of the underlying system? */
  public static final boolean USE_OS_CRYPTO                     = false;

  /** Do we have a secure random? */
  public static final boolean HAS_SECURE_RANDOM                 = false;

  /**
   * SSL is not used in this build.
   */
  public static final boolean USE_SSL                           = false;

  /** Do we have threads? */
  public static final boolean HAS_THREADS                       = true;

  /** Do we have a file system */
  public static final boolean HAS_FILE_SYSTEM                   = true;

  /** Do we have a dns? */
  public static final boolean HAS_DNS                           = true;

  /**
   * Do we support sockets at all???
   */
  public static final boolean SUPPORT_SOCKETS                   = true;

  /**
   * Do we support socket suspend?
   */
  public static final boolean SUPPORT_SOCKET_SUSPEND            = false;

  /**
   * Should we support UDP?
   */
  public static final boolean SUPPORT_UDP                       = true;

  /**
   * Do we suppress UDP?
   */
  public static final boolean SUPPRESS_UDP                      = false;

  /**
   * Do we use simple log?
   */
  public static final boolean SIMPLE_LOG                        = true;

  /**
   * Is the random seed made using the MAC address?
   */
  public static final boolean RANDOM_SEED_USING_MAC_ADDRESS     = false;

  /** Do we use the small table size for grid mmult? */
  public static final boolean GRID_MMULT_SMALL_TABLE_SIZE       = false;

  /** Enabling smooth api */
  public static final boolean ENABLE_SMOOTH_API                 = false;

  /**
   * Are we building?
   */
  public static final boolean IS_BUILDING                       = false;

  /**
   * Is this a simulator?
   */
  public static final boolean IS_SIMULATOR                      = false;

  /** Are we a built build engine? */
  public static final boolean IS_BUILT_BUILD_ENGINE             = false;

  /** Returns the jar name. */
  public final static String getJarName()
  {
    // Returns the compile-time constant, the same value BuildStamp reads into jarname.
    return JARNAME;
  }
}
