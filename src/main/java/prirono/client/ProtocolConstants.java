package prirono.client;

/**
 * Every field here is a compile-time String constant, and the interface modifiers make each one
 * public, static and final. Users get the literal copied into their class files, so renaming a
 * value needs a rebuild of every user, not just this file. Many values repeat, such as "status",
 * "pid", "url", "variant", "id", "stream" and "data". The names are only unique within the command
 * or node they belong to. A reader must choose the constant by context and cannot map a bare
 * string back to one constant.
 */
public interface ProtocolConstants
{
    /**
     * This string equals the prefix of PULL_OPEN_USEEXCLUSIVENAME, but the two are separate keys
     * and are not derived from each other.
     */
    final public static String EXCLUSIVE_NAME = "exclusivename";
    /**
     * This is a standalone attribute name.
     */
    final public static String UNTRUSTED = "untrusted";
   /**
    * This is a standalone attribute name.
    */
   final public static String PRELOADER = "preloader";


    /**
     * Open an Prirono stream
     */
    final public static String CONNECT_NODE_NAME = "prirono-connect";

    /**
     * An answer sent before to the connecter node. Indicates starting streaming.
     */
    final public static String ACCEPT_NODE_NAME = "prirono-accept";

    /**
     * An answer sent before to the connecter node. Indicates that streaming will not start.
     */
    final public static String DENY_NODE_NAME = "prirono-deny";

    /**
     * A property in the {@link #ACCEPT_NODE_NAME} node.
     * It is filed with a comma separated list of supported version.
     */
    final public static String SUPPORTED_VERSIONS_ATTR_NAME = "versionssupported";

    /**
     * The version selected from the supported versions.
     */
    final public static String SELECTED_VERSION_ATTR_NAME = "versionselected";

    /**
     * Variant of the client.<br>
     * This is something like {@code Browser Plug-in 0.0.0.1336} or {@code VLC 0.0.0.1328}
     */
    final public static String VARIANT_ATTR = "variant";

    /**
     * Version of the SUA.<br>
     * This is something like {@code 0.8.1.198}
     */
    final public static String SUAVERSION_ATTR = "suaversion";

    /**
     * Authentication id of the client.<br>
     * In case of Browser Plug-in that is the PID.
     */
    final public static String AUTHID_ATTR = "authid";

    /**
     * A property in the {@link #ACCEPT_NODE_NAME} node.
     * It indicate that the client supports a list of hosts in addresses.
     */
    final public static String SUPPORTS_COMMA_HOSTS = "commahost";

    /**
     * Signal that the sender supports EULA.
     */
    final public static String EULA_NODE_NAME = "prirono-eula";

    /**
     * Indicates that the client supports end user license agreements and what to show.
     */
    final public static String EULA_SUPPORTED_ATTR = "eula";

    /**
     * Name of the EULA command
     */
    final public static String EULA_CMD_STATUS = "status";

    /**
     * Name of the EULA status attibute<br>
     * Values are {@link #EULA_STATUS_SHOWING} ...
     */
    final public static String EULA_ATTR_STATUS = "status";

    /**
     * The EULA just starts to be shown
     */
    final public static String EULA_STATUS_SHOWING = "showing";

    /**
     * The user has explicitely accepted the EULA, e.g. by click an OK button
     */
    final public static String EULA_STATUS_ACCEPTED = "accepted";

    /**
     * The user has explicitely rejected the EULA, e.g. by click a Cancel button.<br>
     * The stream may be opened, however.
     */
    final public static String EULA_STATUS_REJECTED = "rejected";

    /**
     * EULA matters will be handled by the Browser Plug-in. Continue with the open of the stream.<br>
     * The client may not implament EULA at all.
     */
    final public static String EULA_STATUS_CONTINUE = "continue";

    /**
     * Command to the client, handle as OEM eula as specified as parameter
     */
    final public static String EULA_CMD_GIVEULA = "giveeula";

    /**
     * Name of the attribute the indicates the OEM EULA to show.
     */
    final public static String EULA_OPH_ATTR = "oph";
    
    /**
     *  Checks whether the user had accepted the current build-in EULA.
     */
    final public static String EULA_CMD_CHECKACCEPT = "checkaccept";
    
    
    /**
     * Show the buildin EULA.
     */
    final public static String EULA_CMD_SHOWBUILDIN = "showbuildin";

    /**
     * This is a node name, not a command or attribute. It sits next to the EULA constants but
     * holds a value with no "prirono-" prefix, unlike the other node names.
     */
    final public static String EULA_DIALOG_NODE = "euladialog";

    /**
     * An attribute with this name contains the command.
     */
    final public static String CMD_KEY = "cmd";
    /**
     * An attribute with this name contains the stream id or request id or process id...
     */
    final public static String ID_KEY = "id";
    /**
     * An attribute with this name contains the stream type or substream type or process type...
     */
    final public static String TYPE_KEY = "type";

    /**
     * Prefix to base command type
     */
    final public static String CMD_CONTROL = "ctrl.";

    /**
     * Message ID
     */
    final public static String CMD_CONTROL_MSGID = "msgid";

    /**
     * The value is built by concatenation, so it reads "ctrl.unknowncmd". Changing CMD_CONTROL
     * changes this command name too. Being a compile-time constant, the joined string is inlined
     * into every class that uses it, so those classes must be rebuilt after a change.
     */
    final public static String CMD_CONTROL_UNKNOWNCMD = CMD_CONTROL + "unknowncmd";

    /**
     * This attribute is unprefixed. Only the command name above carries the "ctrl." prefix.
     */
    final public static String CMD_CONTROL_UNKNOWNCMD_ORGCMD = "orgcmd";

    /**
     * Opens a stream.
     */
    final public static String CMD_OPEN = "open";

    /**
     * Closes a stream.
     */
    final public static String CMD_CLOSE = "close";

    /**
     * Is a stream open ? A response will tell you that.
     */
    final public static String CMD_ISOPEN = "isopen";

    /**
     * Used in isopen.
     * <br>Propagate this 'status' to the pull parameters as prefix for stream prefix.
     * <br>Then the status is used as message.
     */
    final public static String CMD_BEFORE_ISOPEN_PREFIX = "status";

    /**
     * Start to run a OSA (the obsolete WP)
     */
    final public static String CMD_OPEN_OSA = "osa";

    /**
     * Send log messages from the core to the wrapper.
     */
    final public static String CMD_LOGSUA = "logsua";

    /**
     * Send log messages from the core to the PM (to catch the logs on the browser java console).
     */
    final public static String CMD_LOGPM = "logpm";

    // ================================================================= PARAMETERS AND RESPONSES RECOGNIZED BY THE PM
    /**
     * Container for names and version.<br>
     * This is multiline.
     */
    final public static String EMBED_NAME = "pm.embed";

    /**
     * Contains the names and the version of the containers.<br>
     * Each container name node starts with its name and is followed by a space and a text that describes the version.<br>
     * Flat list for all containers.
     */
    final public static String CONTAINER_NAMES = "pm.container";

    /**
     * Specified that a data has to be send as a download not inline.<br>
     * <br>The file name is controlled by another response.
     */
    final public static String DOWNLOAD = "pm.download";

    /**
     * Indicates we are talking about an usual pm command. Used as the command name in parameters and responses.
     */
    final public static String PM_INIT_NODE = "init";

    /**
     * Transports the first pid identified from the process tree. After contacting the factory this is TEMPID.
     */
    final public static String PM_INIT_TEMPID = "tempid";

    /**
     * This key is part of the "init" command's parameter set, like the other PM_INIT_ keys.
     */
    final public static String PM_INIT_DEBUG = "debug";

    /**
     * Support --pidmutex=MUTEX_NAME parameter to help the PM reducing wrong identifications of the PM to be
     * connected to.<br>
     * It causes the PM SUA to create the mutext (Windows events) to be created for the specified mutex name.<br>
     * The client pm then searches the corresponding mutex that protects the port the PM is listening at.
     */
    final public static String PM_INIT_PIDMUTEX = "pidmutex";

    /**
     * Transports the variant of the embed as specified on the command line
     *
     * @see #SUAVERSION_ATTR
     */
    final public static String PM_INIT_VARIANT = "variant";

    /**
     * Connect to the well known port. Argument is the port.
     */
    final public static String PM_INIT_CONNECT = "ipcconnect";

    /**
     * This is a distinct key from PM_INIT_CONNECT ("ipcconnect"). A sender can include both, and
     * they are matched as whole strings, not by prefix.
     */
    final public static String PM_INIT_CONNECT2 = "ipcconnect2";

    /**
     * Bundles the initialisation command and the request to open a IPC connection (if required).
     */
    final public static String PM_INIT_INIT_NODE = "pminit";

    /**
     * Selects the type of IPC to be used.
     */
    final public static String PM_INIT_IPC_ATTR = "ipc";

    /**
     * Fake IPC, just pass input parameter to output.
     */
    final public static String PM_INIT_IPC_STDINOUT = "stdinout";

    /**
     * HTTP'ish based IPC is requested
     */
    final public static String PM_INIT_IPC_HTTP = "http";

    /**
     * Prepare the PM for to accept commands
     */
    final public static String PM_INIT_DOPING = "doping";

    /**
     * PM requests SUA configuration update
     */
    final public static String PM_INIT_SUACONFIG = "suaconfig";

    /**
     * This is an init parameter key. Its value format is not fixed by this file.
     */
    final public static String PM_INIT_PROXY_HINT = "proxyhint";

    /**
     * PM-wrapper automatically tells a client its IP address and port
     */
    final public static String PM_INIT_LOCALIPP = "localipp";

    /**
     * SUA version
     */
    final public static String PM_INIT_SUAVERSION = "suaversion";
    /**
     * This init parameter key is separate from PM_INIT_LOGDIR, so the two directories can differ.
     */
    final public static String PM_INIT_TMPDIR = "tmpdir";

    /**
     * This init parameter key for the log directory is independent of PM_INIT_TMPDIR.
     */
    final public static String PM_INIT_LOGDIR = "logdir";

    /**
     * The instance id is something like the pid of the client SUA.<br>
     * We send it to the client SUA to have it identified with the application that requested it.
     */
    final public static String PM_SUA_INSTANTCE_ID = "suainstanceid";

    /**
     * How often has the browser pm been loaded/used since SUA "start".
     */
    final public static String PM_PM_INSTANCE = "pmloads";
    
    /**
     * How often the PM has seen that it crashed
     */
    final public static String PM_PM_CRASHES = "pmcrashes";
    
    /**
     * When has the PM seen a crash before the current run
     */
    final public static String PM_PM_CRASHES_LAST = "pmcrasheslast";    

    /**
     * This is the message type "pm". It is the same string that PM_INIT_NODE's comment calls the
     * usual pm command context.
     */
    final public static String PM_TYPE = "pm";


    /**
     * The base URL for the kurt. Published on the System Tray.
     */
    final public static String PM_OPEN_BASEURL_PUB = "baseurlpub";

    /**
     * The real base URL for the kurt. Not published on the System Tray.
     */
    final public static String PM_OPEN_BASEURL_PRV = "baseurl";


    /**
     * This is an open parameter key with the value "leaf".
     */
    final public static String PM_OPEN_LEAF = "leaf";

    /**
     * Start(or restart) the logging if the log file grows to big
     */
    final public static String PM_OPEN_LOGCOUNTERS = "logcounters";

    /**
     * Enables authentication for links
     */
    final public static String PM_OPEN_AUTHID = "authid";

    /**
     * Passes the URL to be used to contact the KURT.
     */
    final public static String PM_OPEN_KURT = "kurt";
    /**
     * Passes the secret to be used together with authid.
     */
    final public static String PM_OPEN_SECRET = "secret";

    /**
     * Tells to bind the PM to a certain IP address. Used to ensure address
     * stability if the computer has more than one, i.e. multiple PPPs
     */
    final public static String PM_OPEN_BINDTO = "bindto";

    /**
     * SUA successfully bound to (this) address; the PM can safely drop SUA.
     */
    final public static String PM_OPEN_SUABOUND = "suabound";

    /**
     * SUAs module directory.
     */
    final public static String PM_OPEN_MODULEDIR = "moduledir";

    /**
     * Tells the PM the processes name without tailing extension (.jar or .exe).
     */
    final public static String PM_OPEN_BASEFILE = "basefile";

    /**
     * Sent on the second attempt to open the pm.
     */
    final public static String PM_OPEN_RETRIED = "retried";

    /**
     * The variant to be used with update checks.
     */
    final public static String PM_OPEN_VARIANT = "variant";

    /**
     * Validation value. Has to match the provided {@link #PM_OPEN_APP_VALIDATE_METHOD}.
     */
    final public static String PM_OPEN_APP_VALIDATE_VALUE = "vvalue";

    /**
     * Validation method, e.g. {@link #PM_OPEN_APP_VALIDATE_METHOD_ANDROID_APP_HASH}.
     */
    final public static String PM_OPEN_APP_VALIDATE_METHOD = "method";

    // placeholder value
    final public static byte PM_OPEN_APP_VALIDATE_SECRET[] = new byte[20];

    /**
     * This is one allowed value for PM_OPEN_APP_VALIDATE_METHOD ("method"). It is a value, not a
     * key.
     */
    final public static String PM_OPEN_APP_VALIDATE_METHOD_ANDROID_APP_HASH = "android";

    /**
     * Device type of the user
     */
    final public static String PM_OPEN_ANDROID_BRAND = "devicetype";

    /**
     * Device hardware specification
     */
    final public static String PM_OPEN_ANDROID_DEVICE = "androiddevice";

    /**
     * The Android keys below all share the "android" prefix. PM_OPEN_ANDROID_BRAND is the
     * exception: it uses "devicetype".
     */
    final public static String PM_OPEN_ANDROID_DISPLAY = "androiddisplay";
    final public static String PM_OPEN_ANDROID_FINGERPRINT = "androidfingerprint";
    final public static String PM_OPEN_ANDROID_HARDWARE = "androidhardware";
    final public static String PM_OPEN_ANDROID_ID = "androidid";
    final public static String PM_OPEN_ANDROID_MANUFACTURER = "androidmanufacturer";
    final public static String PM_OPEN_ANDROID_MODEL = "androidmodel";
    final public static String PM_OPEN_ANDROID_PRODUCT = "androidproduct";
    final public static String PM_OPEN_ANDROID_TAGS = "androidtags";
    final public static String PM_OPEN_ANDROID_RELEASE = "androidrelease";
    /**
     * Unlike its neighbours, this value contains dots ("androidsystem.ro.board.platform"). Any
     * parser of these keys must not treat "." as a separator here.
     */
    final public static String PM_OPEN_ANDROID_SOC = "androidsystem.ro.board.platform";

    /**
     * This key ("kurturl") differs from PM_OPEN_KURT ("kurt"). Isopen and open use different names
     * for the URL.
     */
    final public static String PM_ISOPEN_KURT = "kurturl";

    /**
     * OCS sequence number to discriminate browser PM instances.
     */
    final public static String PM_ISOPEN_PMC = "pmc";

    /**
     * Ping and pong are a pair. The reply uses PM_PONG_CMD and carries the same PM_PINGPONG_ID
     * value so it can be matched to its ping.
     */
    final public static String PM_PING_CMD = "ping";
    /**
     * This is the reply command to PM_PING_CMD.
     */
    final public static String PM_PONG_CMD = "pong";
    /**
     * This is the correlation key echoed between ping and pong.
     */
    final public static String PM_PINGPONG_ID = "ppid";

    /**
     * Sent by the plug-in to prevent automatic unloads of the PM when the tab is closed.
     */
    final public static String PM_PREVENTUNLOAD = "preventunload";

    /**
     * Counterpart to {@link #PM_PREVENTUNLOAD}. Allows to explicitly unload.
     */
    final public static String PM_ALLOWUNLOAD = "allowunload";

    /**
     * Adds a menu entry to the tray menu.
     */
    final public static String PM_TRAY_MENU_ADD_CMD = "traymenu.add";

    /**
     * Text to the tray menu.
     */
    final public static String PM_TRAY_MENU_ADD_TEXT = "text";

    /**
     * URL of the tray menu.
     */
    final public static String PM_TRAY_MENU_ADD_URL = "url";

    /**
     * Id of the tray menu (should be unique).
     */
    final public static String PM_TRAY_MENU_ID = "mid";

    /**
     * Remove a menu from the tray menu.
     */
    final public static String PM_TRAY_MENU_REMOVE_CMD = "traymenu.remove";

    // ================================================ CACHE functionality. BEGIN

    /**
     * Puts a file in the PM cache.
     */
    final public static String CACHE_PUT = "cacheput";

    /**
     * Flush cache
     */
    final public static String CACHE_FLUSH = "cacheflush";

    /**
     * The date to expire the cache.
     */
    final public static String CACHE_PUT_EXPIRESIN = "expiresin";

    /**
     * The file is in the index, and its path is relative to the index. Optional.
     */
    final public static String CACHE_IN_INDEXFILE = "inindexfile";

    /**
     * This is the reply to CACHE_PUT.
     */
    final public static String CACHE_ISPUT = "isput";

    /**
     * Name of the file to put in the cache.
     */
    final public static String CACHE_NAME = "name";

    /**
     * Used from the PM, when it needs to get a cached file.
     */
    final public static String CACHE_GET = "cacheget";

    /**
     * This is the reply to CACHE_GET.
     */
    final public static String CACHE_ISGOT = "isgot";

    /**
     * This has the same value ("pid") as SETTINGS_PID, PULL_PLAYER_ID, PULL2_PLAY_SEQ,
     * PM_GETXML_PID, PM_GIVEXML_PID and PM_REFRESH_LINK_PID.
     */
    final public static String CACHE_PID = "pid";

    // ================================================ CACHE functionality. END

    /**
     * SUA wants to push some setting to PM
     */
    final public static String SETTINGS_PUT = "settingsput";
    /**
     * This is the attribute of SETTINGS_PUT that names the root of the pushed settings.
     */
    final public static String SETTINGS_PUT_ROOT = "root";

    /**
     * PM wants to get some settings
     */
    final public static String SETTINGS_GET = "settingsget";
    /**
     * This is the same string as CACHE_PID. The command it belongs to tells them apart.
     */
    final public static String SETTINGS_PID = "pid";

    // ================================================= PARAMETERS AND RESPONSES BETWEEN THE PM AND THE WRAPPER

    /**
     * Argument of {@link #CMD_OPEN_OSA}, response of {@link #CMD_ISOPEN}
     */
    final public static String CHECKED_SIGNATURE = "checkedsig";

    /**
     * Used between app and PM to transport a link from the wrapped app to the PM
     */
    final public static String GENERIC_LINK_KEY = "unexpandedoctolink";

    /**
     * This is a separate key from GENERIC_LINK_KEY, and the two may travel together.
     */
    final public static String OCTOLINK_SRC = "octolinksrc";

    /**
     * Used between app and PM to transport a link domain from the wrapped app to the PM
     */
    final public static String GENERIC_LINK_DOMAIN = "linkdomain";

    /**
     * Node for total refresh.
     */
    final public static String TOTAL_REFRESH = "totalrefresh";


    /**
     * Name of a no transport child node of the link node.
     */
    final public static String GENERIC_LINK_NODE = "octolink";

    /**
     * This is a child node name of the link node.
     */
    final public static String CHILD_EXTRA_LINK_OPTIONS = "extralinkoptions";

    /**
     * Name of the decision to pull the stream
     */
    final public static String PULL_TYPE = "pull";

    /**
     * Open with a HTTP style name. If values are either "yes" or "no".
     * Yes means use the standard name from the embed code.
     */
    final public static String PULL_OPEN_USEEXCLUSIVENAME = "useexclusivename";

    /**
     * The net time in hex, passed to keep things in sync.
     */
    final public static String PULL_OPEN_NETSTARTAT = "nettime";

    /**
     * Could pass the link stat id together with is authid, linksig etc.
     */
    final public static String PULL_OPEN_STATID = "statid";

    /**
     * This is an open parameter for pull. Its value is a bitrate, in units this file does not fix.
     */
    final public static String PULL_OPEN_LISTEN_BITRATE = "listenbitrate";

    /**
     * This is an isopen attribute for pull.
     */
    final public static String PULL_ISOPEN_COUNTERNAME = "countername";

    /**
     * This has the same value ("authid") as AUTHID_ATTR and PM_OPEN_AUTHID.
     */
    final public static String PULL_ISOPEN_AUTHID = "authid";

    /**
     * This is a pull command. Its attributes are the PULL_SETUPURL_ keys below.
     */
    final public static String PULL_SETUPURL_CMD = "setupurl";

    /**
     * baseoctostream://host:portOnServer/mountPoint
     */
    final public static String PULL_SETUPURL_BASEURL = "baseurl";

    /**
     * In hex.
     */
    final public static String PULL_SETUPURL_STARTTIME = "starttime";

    /**
     * In millis.
     */
    final public static String PULL_SETUPURL_EXTRALATENCY = "extralatency";

    /**
     * This is a setupurl attribute.
     */
    final public static String PULL_SETUPURL_EXTERNAL = "external";

    /**
     * This is a setupurl attribute.
     */
    final public static String PULL_SETUPURL_RTMPDEFAULT = "rtmpdefault";

    /**
     * This is a pull command carrying PULL_SETOPTIONS_AUTHINFO and PULL_SETOPTIONS_AUTHHASH.
     */
    final public static String PULL_SETOPTIONS_CMD = "setoptions";

    /**
     * This is a setoptions attribute.
     */
    final public static String PULL_SETOPTIONS_AUTHINFO = "authinfo";

    /**
     * This is a setoptions attribute.
     */
    final public static String PULL_SETOPTIONS_AUTHHASH = "authhash";

    /**
     * This is the answer to setupurl. It carries PULL_URLISSETUP_PLAYERURL.
     */
    final public static String PULL_URLISSETUP_CMD = "urlissetup";

    /**
     * This is an attribute of urlissetup.
     */
    final public static String PULL_URLISSETUP_PLAYERURL = "playerurl";

    /**
     * This is a pull command. Its optional timeout is PULL_PREPARE_AUTO_TIMEOUT.
     */
    final public static String PULL_PREPARE_CMD = "prepare";

    /**
     * Timeout in millis.
     */
    final public static String PULL_PREPARE_AUTO_TIMEOUT = "playertimeout";

    /**
     * Starts the stream. The value "stream" is also used by PULL_STATUS_STREAM_STREAM,
     * PULL_PLAYBYOSA_STREAM and PULL2_SWITCHTO_STREAM.
     */
    final public static String PULL_STARTSTREAM_CMD = "stream";

    /**
     * Stops the stream.
     */
    final public static String PULL_STOPSTREAM_CMD = "stop";

    /**
     * Jumps in a VOD stream.
     */
    final public static String PULL_SEEK_CMD = "seek";

    /**
     * Whether a new stream is being prepared.
     */
    final public static String PULL_PREPARES_CMD = "ispreparing";

    /**
     * Is the stream stopped.
     */
    final public static String PULL_ISSTOPPED_CMD = "isstopped";

    /**
     * Players has internal indices to distinquish multiple user requests<br>
     * which results in several instances of the same player being run.
     */
    final public static String PULL_PLAYER_ID = "pid";

    /**
     * In order to mirror the player buffer state
     */
    final public static String PULL_STATUS_UPDATE = "statusupdate";
    /**
     * The buffer state is given per mille, so 0 to 1000 and not 0 to 100. For example, 250 means a
     * quarter full.
     */
    final public static String PULL_STATUS_UPDATE_PERMILLE = "permille";

    /**
     * Status warning text, e.g. 'buffering'
     */
    final public static String PULL_STATUS_WARNING = "statuswarning";

    /**
     * The message
     */
    final public static String PULL_STATUS_WARNING_MSG = "msg";

    /**
     * e.g. cdn or prirono
     */
    final public static String PULL_STATUS_WARNING_DOMAIN = "domain";
    /**
     * This is one allowed value of PULL_STATUS_WARNING_DOMAIN.
     */
    final public static String PULL_STATUS_WARNING_DOMAIN_CDN = "cdn";

    /**
     * This is a pull attribute, separate from PULL_STREAM_TYPE.
     */
    final public static String PULL_STREAM_TYPE_NEEDED = "typeneeded";

    /**
     * Stream type, e.g. {@link #PULL_STREAM_TYPE_LIVE}.
     */
    final public static String PULL_STREAM_TYPE = "type";
    /**
     * This is an allowed value of PULL_STREAM_TYPE.
     */
    final public static String PULL_STREAM_TYPE_LIVE = "live";
    /**
     * This is an allowed value of PULL_STREAM_TYPE.
     */
    final public static String PULL_STREAM_TYPE_OND = "ond";

    /**
     * For OND, this is the url to be used to fetch an expanded link
     */
    final public static String PULL_URL_CMD = "url";

    /**
     * For LIVE, we need to remember the hints for the next stream command
     */
    final public static String PULL_URL_PLAYBACKHINTS = "playbackhints";

    /**
     * This is a url command attribute.
     */
    final public static String PULL_URL_PLAYWHENIDLE = "playwhenidle";

    /**
     * Signals support for new urls.
     */
    final public static String PULL_SUPPORTNEWURLS = "supportnewurls";

    /**
     * This is a pull attribute ("noinitialurl"). It is a different key from PULL2_PLAY_INITIALURL.
     */
    final public static String PULL_NOINITIALURL = "noinitialurl";

    /**
     * This is a status command. Its attributes are the PULL_STATUS_STREAM_ keys below.
     */
    final public static String PULL_STATUS_STREAM = "statusstream";
    /**
     * This is a statusstream attribute.
     */
    final public static String PULL_STATUS_STREAM_STREAM = "stream";
    /**
     * This is a statusstream attribute.
     */
    final public static String PULL_STATUS_STREAM_RATESET = "rateset";

    /**
     * This is a statusstream attribute.
     */
    final public static String PULL_STATUS_STREAM_STARTINGSLOWLY = "startingslowly";
    /**
     * This is a statusstream attribute. Its values are the PULL_STATUS_STREAM_SOURCE_ constants
     * that follow.
     */
    final public static String PULL_STATUS_STREAM_SOURCE = "source";
    /**
     * This is an allowed value of PULL_STATUS_STREAM_SOURCE.
     */
    final public static String PULL_STATUS_STREAM_SOURCE_GRID = "grid";
    /**
     * This is an allowed value of PULL_STATUS_STREAM_SOURCE.
     */
    final public static String PULL_STATUS_STREAM_SOURCE_UNICAST = "unicast";
    /**
     * This is an allowed value of PULL_STATUS_STREAM_SOURCE.
     */
    final public static String PULL_STATUS_STREAM_SOURCE_ENTERPRISE = "enterprise";
    /**
     * This is an allowed value of PULL_STATUS_STREAM_SOURCE.
     */
    final public static String PULL_STATUS_STREAM_SOURCE_INFDVR = "infdvr";

    /**
     * Multicast status of the stream.
     */
    final public static String PULL_STATUS_STREAM_MULTICAST_STATUS = "mcaststatus";

    /**
     * This is a status command, separate from statusstream.
     */
    final public static String PULL_STATUS_BITRATE = "statusbitrate";

    /**
     * This is a measure request. Its reply is PULL_ISMESAURED_CMD.
     */
    final public static String PULL_MEASURE_CMD = "measure";
    /**
     * The misspelled name is how callers refer to it. The value is "mid", the same as
     * PM_TRAY_MENU_ID.
     */
    final public static String PULL_MESAURE_MID = "mid";
    /**
     * This is a measure attribute.
     */
    final public static String PULL_MEASURE_TARGET = "target";

    /**
     * This is the reply to PULL_MEASURE_CMD.
     */
    final public static String PULL_ISMESAURED_CMD = "ismeasured";
    /**
     * The value is "measure", the same string as PULL_MEASURE_CMD. Here it is an attribute of
     * ismeasured.
     */
    final public static String PULL_ISMESAURED_MEASURE = "measure";

    /**
     * This is a pull command. Its attributes are PULL_PLAYBYOSA_STREAM and PULL_PLAYBYOSA_PAR.
     */
    final public static String PULL_PLAYBYOSA_CMD = "playbyosa";
    /**
     * This is a playbyosa attribute.
     */
    final public static String PULL_PLAYBYOSA_STREAM = "stream";
    /**
     * This is a playbyosa attribute.
     */
    final public static String PULL_PLAYBYOSA_PAR = "par";

    /**
     * Open the stream without sending a refresh node to the URL.
     */
    final public static String PULL_NOINITREFRESH = "noinitrefresh";

    /**
     * This is a request. The matching action is PULL_DOPLAYERAUTH_CMD.
     */
    final public static String PULL_REQPLAYERAUTH_CMD = "reqplayerauth";

    /**
     * This is a reqplayerauth attribute.
     */
    final public static String PULL_REQPLAYERAUTH_URL = "url";
    /**
     * This is a reqplayerauth attribute. The same value is used by PULL2_REQVALIDATION_PLAYER_TID
     * and TIME_TID_ATTR.
     */
    final public static String PULL_REQPLAYERAUTH_TID = "tid";

    /**
     * Allowed domains of the HTML page.
     */
    final public static String PULL_REQPLAYERAUTH_DOMAINS = "domains";

    /**
     * This is the counterpart of PULL_REQPLAYERAUTH_CMD.
     */
    final public static String PULL_DOPLAYERAUTH_CMD = "doplayerauth";

    /**
     * Defines a name to be used in calculations of quality of service.
     */
    final public static String PULL_OSAID = "osaid";

    // ================================================================================== PULL2

    final public static String PULL2_OPEN_PROTOCOL2 = "protocol2";
    /**
     * This is a pull2 open attribute.
     */
    final public static String PULL2_OPEN_TUNNEL = "tunnel";
    /**
     * This is separate from PULL_OPEN_USEEXCLUSIVENAME. The trailing "2" is part of the key.
     */
    final public static String PULL2_OPEN_USEEXCLUSIVENAME2 = "useexclusivename2";

    /**
     * Pattern is server-List|path/segments|startsInSeconds|doParserSeekOrHint .<br>
     * The server list may be an comma separed list of servers.
     */
    final public static String PULL2_OPEN_OSA = "osa";

    /**
     * This is a pull2 open attribute.
     */
    final public static String PULL2_OPEN_ONOCTOSHAPESWITCH = "onoctoshapeswitch";

    /**
     * Open but buffer later on
     */
    final public static String PULL2_DELAYEDOPEN = "delayedopen";
    /**
     * This is the status query paired with PULL2_DELAYEDOPEN.
     */
    final public static String PULL2_ISDELAYEDOPEN = "isdelayedopen";

    /**
     * Used at open. Remote OSA version.
     */
    final public static String PULL2_OPEN_OSA_VERSION = "osaversion";

    /**
     * This is a separate key from PULL2_OPEN_OSA_VERSION.
     */
    final public static String PULL2_OPEN_PROTOCOL_VERSION = "protocolversion";

    /**
     * Used and set herein at and upon pull/isopen requests.<br>
     * Transports the info whether the player is always on-Prirono in the moment no matter of the seek position.
     */
    final public static String PULL2_ISOPEN_ALWAYSONOCTOSHAPESEEK = "alwaysonoctoshapeseek";

    /**
     * The core informs the player about the type of player to be used.
     */
    final public static String PULL2_REQPLAYERTYPE_CMD = "reqplayertype";

    /**
     * The player type is send to the core.
     */
    final public static String PULL2_PLAYERTYPE_CMD = "playertype";

    /**
     * This is a playertype attribute with the same value as ID_KEY.
     */
    final public static String PULL2_PLAYERTYPE_ID = "id";
    /**
     * Whether the player type can handle stream signals.
     */
    final public static String PULL2_PLAYERTYPE_STREAMSIGNALS = "streamsignals";
    /**
     * This is an allowed stream signal kind under PULL2_PLAYERTYPE_STREAMSIGNALS.
     */
    final public static String PULL2_PLAYERTYPE_STREAMSIGNAL_URL = "url";
    /**
     * This is an allowed stream signal kind.
     */
    final public static String PULL2_PLAYERTYPE_STREAMSIGNAL_ID3 = "id3";
    /**
     * This is an allowed stream signal kind.
     */
    final public static String PULL2_PLAYERTYPE_STREAMSIGNAL_CUE = "cue";

    /**
     * This is a streamsignal attribute. It has the same value ("type") as TYPE_KEY and
     * PULL_STREAM_TYPE.
     */
    final public static String PULL2_STREAMSIGNAL_TYPE = "type";
    /**
     * This is a streamsignal attribute.
     */
    final public static String PULL2_STREAMSIGNAL_XML_CALLBACK = "xmlcallback";
    /**
     * This shares its value with PULL2_URL_STREAMSIGNAL. One is a command and the other is a node
     * inside url.
     */
    final public static String PULL2_STREAMSIGNAL_CMD = "streamsignal";
    /**
     * number of bytes in the buffer from current play position in the player plugin
     */
    final public static String PULL2_STREAMSIGNAL_PLAYERBUFFER = "playerbuffer";

    /**
     * This is a pull2 command.
     */
    final public static String PULL2_SETUPURL_COMPATIBILITY_CMD = "setupurlcompatibility";

    /**
     * This has the same value ("duration") as PULL2_URL_DURATION.
     */
    final public static String PULL2_LISTENINFO_DURATION = "duration";

    /**
     * This is a pull2 command. Its attributes are the PULL2_SELPLAYERTYPE_ keys below.
     */
    final public static String PULL2_SELPLAYERTYPE_CMD = "selplayertype";
    /**
     * This is a selplayertype attribute.
     */
    final public static String PULL2_SELPLAYERTYPE_PLAYER = "player";
    /**
     * This is a selplayertype attribute.
     */
    final public static String PULL2_SELPLAYERTYPE_NATIVESEEK = "nativeseek";
    /**
     * This is a selplayertype attribute.
     */
    final public static String PULL2_SELPLAYERTYPE_OSA_SEEK = "osaseek";
    /**
     * This is a selplayertype attribute.
     */
    final public static String PULL2_SELPLAYERTYPE_CUEPOINTS = "cuepoints";

    /**
     * This is a pull2 command. Its options are the PULL2_PLAY_ keys that follow.
     */
    final public static String PULL2_PLAY_CMD = "play";
    /**
     * Present and set to true, the Abstract player accepts stream seeks
     */
    final public static String PULL2_PLAY_LIVESEEK = "liveseek";
    /**
     * Present and set to true, the Abstract player accepts pull-api-prepare seeks
     */
    final public static String PULL2_PLAY_ONDSEEK = "ondseek";
    /**
     * Present and set to true, the Abstract player accepts new urls
     */
    final public static String PULL2_PLAY_NEWURLS = "newurls";
    /**
     * Present and set to true, the Abstract player start requires manual user interaction like push play
     */
    final public static String PULL2_PLAY_MANUALSTART = "manualstart";
    /**
     * Present, the next url.
     */
    final public static String PULL2_PLAY_INITIALURL = "initialurl";
    /**
     * This is a play attribute.
     */
    final public static String PULL2_PLAY_SWF_LC = "lc";
    /**
     * This is a play attribute.
     */
    final public static String PULL2_PLAY_SWF_LCID = "lcid";
    /**
     * The key is "playertimeout2", which keeps it distinct from PULL_PREPARE_AUTO_TIMEOUT
     * ("playertimeout").
     */
    final public static String PULL2_PLAY_NO_MP_TIMEOUT = "playertimeout2";

    /**
     * Pauses playback.
     */
    final public static String PULL2_PLAY_PAUSE = "pause";

    /**
     * Resumes playback.
     */
    final public static String PULL2_PLAY_RESUME_CMD = "resume";
    /**
     * The number of milliseconds to be skipped in the player after PULL2_URL_CMD
     */
    final public static String PULL2_PLAY_RESUME_MSINPLAYER = "msinplayer";
    /**
     * When you send a PLAY you get this value in the URL command. You can send this value as pid in the stop command
     * and only this player will be closed.
     */
    final public static String PULL2_PLAY_SEQ = "pid";
    /**
     * This is a play attribute.
     */
    final public static String PULL2_PLAY_START = "start";

    /**
     * This is a request. The answer is PULL2_STATICURL_CMD.
     */
    final public static String PULL2_REQSTATICURL_CMD = "reqstaticurl";
    /**
     * This is the answer to PULL2_REQSTATICURL_CMD.
     */
    final public static String PULL2_STATICURL_CMD = "staticurl";
    /**
     * This is paired with PULL2_PLAYERREL_CMD.
     */
    final public static String PULL2_PLAYERREQ_CMD = "playerreq";
    /**
     * This is the release counterpart to PULL2_PLAYERREQ_CMD. It may carry
     * PULL2_PLAYERREL_DISCARD.
     */
    final public static String PULL2_PLAYERREL_CMD = "playerrel";
    /**
     * Is attached to a release command to indicate the OSA to discard the current stream.
     */
    final public static String PULL2_PLAYERREL_DISCARD = "discard";

    /**
     * This is distinct from PULL_ISSTOPPED_CMD ("isstopped") because of the trailing "2".
     */
    final public static String PULL2_ISSTOPPED_CMD = "isstopped2";
    /**
     * Switch off the PRIRONO but do not discard it
     */
    final public static String PULL2_STOPSTREAM_CMD = "stop2";
    /**
     * With stop2; do not discard stat object.
     */
    final public static String PULL2_STOPSTREAM_KEEPSTAT = "keepstat";

    /**
     * Commands the core to send a watch stat to all links.
     */
    final public static String PULL2_IMIM_CMD = "imim";
    /**
     * Node value; Normal form watch stat.
     */
    final public static String PULL2_IMIM_NFVALUE = "nfvalue";
    /**
     * Node value; Signature of value, base64 encoded
     */
    final public static String PULL2_IMIM_NFSECVALUE = "nfsecvalue";
    /**
     * Method to get the secret
     */
    final public static String PULL2_IMIM_NFSECMETHOD = "nfsecmethod";

    /**
     * This is a request. The answer is PULL2_DOVALIDATION_PLAYER_CMD.
     */
    final public static String PULL2_REQVALIDATION_PLAYER_CMD = "reqvalidateplayer";
    /**
     * Nonce for the validation.
     */
    final public static String PULL2_REQVALIDATION_PLAYER_NONCE = "nonce";
    /**
     * This is a reqvalidateplayer attribute.
     */
    final public static String PULL2_REQVALIDATION_PLAYER_TID = "tid";

    /**
     * This is the answer to PULL2_REQVALIDATION_PLAYER_CMD.
     */
    final public static String PULL2_DOVALIDATION_PLAYER_CMD = "dovalidateplayer";
    /**
     * The plug-in returns the key (or a derivation)
     */
    final public static String PULL2_DOVALIDATION_PLAYER_VALUE = "value";
    /**
     * Indicates what to do whcen the value is run trough the hash function of the sua.<br>
     * The plugin-validation must take this into account.
     */
    final public static String PULL2_DOVALIDATION_PLAYER_METHOD = "method";

    /**
     * Send to core.
     */
    final public static String PULL2_SWITCHTO_CMD = "switchto";

    /**
     * in case of stream as filename
     */
    final public static String PULL2_SWITCHTO_STREAM = "stream";

    /**
     * Force
     */
    final public static String PULL2_SWITCHTO_FORCE = "force";
    /**
     * Whether to play the stream after buffering.
     */
    final public static String PULL2_URL_PLAY_AFTER_BUFFER = "playafterbuffer";
    /**
     * Offset of this node within the main stream.
     *
     * @see #PULL2_URL_DURATION
     */
    final public static String PULL2_URL_SEEK_OFFSET = "seekoffset";
    /**
     * Duration of the node.
     *
     * @see #PULL2_URL_SEEK_OFFSET
     */
    final public static String PULL2_URL_DURATION = "duration";
    /**
     * present and set to yes if a live stream shall be played.
     */
    final public static String PULL2_URL_ISLIVE = "islive";
    /**
     * Node of "streamsignal".
     *
     * @see #PULL2_URL_STREAMSIGNAL_DATA_NODE
     */
    final public static String PULL2_URL_STREAMSIGNAL = "streamsignal";
    /**
     * This is the child node name inside PULL2_URL_STREAMSIGNAL.
     */
    final public static String PULL2_URL_STREAMSIGNAL_DATA_NODE = "data";

    /**
     * This has the same value ("variant") as VARIANT_ATTR and the other variant keys.
     */
    final public static String PULL2_VARIANT = "variant";

    /**
     * This is the node holding the PULL2_QOS_TS_ timestamps. Their comparability is set by
     * PULL2_QOS_TIME_SCALE.
     */
    final public static String PULL2_QOS_NODE = "qosplay";
    /**
     * Time when the handling of this very message to be send back (in client realtime)
     */
    final public static String PULL2_QOS_TS_NOW = "tsnow";
    /**
     * This is a qosplay timestamp.
     */
    final public static String PULL2_QOS_TS_OPEN = "tsopen";
    /**
     * This is a qosplay timestamp.
     */
    final public static String PULL2_QOS_TS_ISOPEN = "tsisopen";
    /**
     * When the user start to look at the stream, that is normally the time of the play command.
     */
    final public static String PULL2_QOS_TS_USERREQUEST = "tsuserrequest";
    /**
     * This is a qosplay timestamp. It is paired with PULL2_QOS_TS_CLIENT_CONNECT_END.
     */
    final public static String PULL2_QOS_TS_CLIENT_CONNECT_BEGIN = "tsclientconnectbegin";
    /**
     * This is a qosplay timestamp.
     */
    final public static String PULL2_QOS_TS_CLIENT_CONNECT_END = "tsclientconnectend";
    /**
     * Its values are PULL2_QOS_TIME_SCALE_MONOTONIC or PULL2_QOS_TIME_SCALE_SYSTEM. Timestamps on
     * different scales must not be compared.
     */
    final public static String PULL2_QOS_TIME_SCALE = "timescale";
    /**
     * You can compare values in this scale, same zero point due to boot time
     */
    final public static String PULL2_QOS_TIME_SCALE_MONOTONIC = "monotonic";
    /**
     * You can compare these values, but not with the monotonic values
     */
    final public static String PULL2_QOS_TIME_SCALE_SYSTEM = "system";
    /**
     * This is a qos command.
     */
    final public static String PULL2_QOS_URL_CMD = "qosurl";
    /**
     * If the url or last image for a stream was sent to the next hop.
     */
    final public static String PULL2_QOS_IMAGE_SENDING_QOS_IMAGE = "sendingqosimage";
    /**
     * Has sub fields according to the logging doc.
     */
    final public static String PULL2_QOS_IMAGE_CMD = "qosimage";
    /**
     * The command value carries a "2" suffix. The attributes below do not.
     */
    final public static String PULL2_QOS_UPDATE_CMD = "qosupdate2";
    /**
     * This is a qosupdate2 attribute. The trailing 0 is only in the constant name, not in the
     * value.
     */
    final public static String PULL2_QOS_UPDATE_BUF_MILLIS0 = "bufmillis";
    /**
     * This is a qosupdate2 attribute.
     */
    final public static String PULL2_QOS_UPDATE_BUF_COUNT = "bufcount";
    /**
     * This is a qosupdate2 attribute.
     */
    final public static String PULL2_QOS_UPDATE_DROPPED_FRAMES = "droppedframes";
    /**
     * This is a qosupdate2 attribute.
     */
    final public static String PULL2_QOS_UPDATE_BUF_EVENT_MILLIS = "bufeventmillis";

    /**
     * Listen to a stream.
     *
     * @see #PULL_LISTEN_PERSISTENT
     */
    final public static String PULL_LISTEN_CMD = "listen";

    /**
     * If this attribute exists and is not false, keep the link in the cache
     *
     * @see #PULL_LISTEN_CMD
     */
    final public static String PULL_LISTEN_PERSISTENT = "persistent";

    /**
     * This is the counterpart of PULL_LISTEN_CMD.
     */
    final public static String PULL_UNLISTEN_CMD = "unlisten";

    /**
     * This is a command. Its attributes are the PULL_LISTENINFO_ keys.
     */
    final public static String PULL_LISTENINFO_CMD = "listeninfo";

    /**
     * This is a listeninfo attribute. It is paired with PULL_LISTENINFO_MAXLATENCY.
     */
    final public static String PULL_LISTENINFO_MINLATENCY = "minlatency";

    /**
     * This is a listeninfo attribute.
     */
    final public static String PULL_LISTENINFO_MAXLATENCY = "maxlatency";

    /**
     * Wallclock we used to compute the latency
     */
    final public static String PULL_LISTENINFO_WALLCLOCK = "wallclock";

    /**
     * This is a listeninfo attribute.
     */
    final public static String PULL_LISTENINFO_SMOOTHSTREAMSWITCH = "smoothstreamswitch";

    /**
     * This is an open attribute.
     */
    final public static String PULL_OPEN_CANGETXML = "cangetxml";

    /**
     * Requests the XML of a url. Response to this is the 'givexml' command.
     */
    final public static String PM_GETXML = "getxml";
    /**
     * This is a getxml attribute.
     */
    final public static String PM_GETXML_URL = "url";

    /**
     * We pass it ,so in 'givexml' we have it.
     */
    final public static String PM_GETXML_PID = "pid";
    /**
     * If we know the linkStat object, we can send a sign on the linkxml req.
     */
    final public static String PM_GETXML_LINKSIGN = "linksign";

    /**
     * Requests a refresh.
     */
    final public static String PM_GETXML_REFRESH = "refresh";

    /**
     * This is a getxml attribute with the same value as PULL_OPEN_NETSTARTAT ("nettime").
     */
    final public static String PM_GETXML_NETTIME = "nettime";

    /**
     * This is the reply to PM_GETXML. It has the same value as WP_GIVEXML_CMD.
     */
    final public static String PM_GIVEXML = "givexml";
    /**
     * This echoes the PM_GETXML_PID sent with getxml.
     */
    final public static String PM_GIVEXML_PID = "pid";
    /**
     * This is a givexml attribute.
     */
    final public static String PM_GIVEXML_XML = "xml";

    /**
     * This is a PM command.
     */
    final public static String PM_REFRESH_LINK = "refreshlink";
    /**
     * This is a refreshlink attribute.
     */
    final public static String PM_REFRESH_LINK_PID = "pid";
    /**
     * Some link with a hopefully fresh xml. It is not required that this is exactly the same as from getXML, just near.
     */
    final public static String PM_REFRESH_REFRESH = "refresh";
    /**
     * This is a refreshlink attribute.
     */
    final public static String PM_REFRESH_NETTIME = "nettime";

    /**
     * Informs the Plug-in that it had indeed calculated a fresh link. Which may or may not be needed.
     */
    final public static String PM_REFRESH_LINK_REFRESHED = "linkrefreshed";

    /**
     * To inform the client that a new PM has been started.
     */
    final public static String PM_REFRESH_NEWPM = "newpm";

    /**
     * Probes the timestamps of the clients.
     */
    final public static String TIME_PROBE_CMD = "probetime";

    /**
     * This command transports the timestamps.<br>
     * There may be several such nodes in the message.
     * <p/>
     * Transported are:
     * <ol>
     * <li>wallclock
     * <li>lastframe
     * <li>current
     * <li>maxlive
     * <li>currentdownloaded
     * </ol>
     */
    final public static String TIME_INFO_CMD = "timeinfo";
    /**
     * The stream id. The info reports on the tid's last played frame, if the attribute has been specified.
     */
    final public static String TIME_TID_ATTR = "tid";

    /**
     * This is one of the timestamps listed under TIME_INFO_CMD.
     */
    final public static String TIME_WALLCLOCK = "wallclock";
    /**
     * This is a timeinfo timestamp. The value "lastframe" does not match the constant name.
     */
    final public static String TIME_FRAME = "lastframe";
    /**
     * This is a timeinfo timestamp.
     */
    final public static String TIME_CURRENT = "current";
    /**
     * This is a timeinfo timestamp.
     */
    final public static String TIME_MAXLIVE = "maxlive";
    /**
     * This is a timeinfo timestamp.
     */
    final public static String TIME_CURRENTDOWNLOADED = "currentdownloaded";

    /**
     * The attribute to be set if the current stats and current frame shall be sent to the Plug-in at irregular intervals.
     */
    final public static String TIME_AUTOUPDATE_ATTR = "sendtime";

    /**
     * User meta data.
     */
    final public static String CMD_UMETA = "umeta";

    /**
     * Value of the mediapull umeta node
     */
    final public static String UMETA_PAYLOAD64 = "payload64";

    /**
     * This is a umeta node. Its attributes are the UMETA_CLIENTINFO_ keys.
     */
    final public static String UMETA_CLIENTINFO = "clientinfo";
    /**
     * Version of the client.
     */
    final public static String UMETA_CLIENTINFO_VERSION = "version";

    /**
     * This is a clientinfo attribute.
     */
    final public static String UMETA_CLIENTINFO_TMPID = "tmpid";

    /**
     * Application branch
     */
    final public static String UMETA_CLIENTINFO_BRANCH = "branch";

    /**
     * Variant of the client
     */
    final public static String UMETA_CLIENTINFO_VARIANT = "variant";
    /**
     * E.g. Linux 2.6, Windows_NT 6.0, Mac x86_64 Mac OS X 10.6.4
     */
    final public static String UMETA_CLIENTINFO_PLATFORM = "platform";

    /**
     * An additional value that is unique along the current authentication + computer installation
     */
    final public static String UMETA_CLIENTINFO_AUTHUNIQ = "authuniq";

    /**
     * This is a pull2 attribute.
     */
    final public static String PULL2_UMETATYPE = "umetatype";

    // Streaming Status UI Protocol allows to pass status info /messages from the shell to be
    // shown within the UI
    final public static String STREAMUI_ATTR_AUTOSTARTED = "autostarted";

    /**
     * The streaming status UI keys start here. Many reuse common strings, such as "status", "data"
     * and "value".
     */
    final public static String STREAMUI_STATUS_PROBECMD = "probestatus";
    /**
     * This is the status command. Its value is also used by EULA_CMD_STATUS and
     * STREAMUI_STATUS_MAP_NODE.
     */
    final public static String STREAMUI_STATUS_CMD = "status";
    /**
     * This is a status attribute.
     */
    final public static String STREAMUI_STATUS_USER = "user";
    /**
     * This is a status attribute. The constant and its value differ ("userstate").
     */
    final public static String STREAMUI_STATUS_STATE = "userstate";
    /**
     * This is a status attribute.
     */
    final public static String STREAMUI_STATUS_DESCRIPTION = "userdescription";
    /**
     * This is a status attribute.
     */
    final public static String STREAMUI_STATUS_IS_SHUTDOWN = "isshutdown";
    /**
     * This is the container node for status entries.
     */
    final public static String STREAMUI_STATUS_NODE = "statuses";
    /**
     * This is the key of a status entry.
     */
    final public static String STREAMUI_STATUS_KEY = "key";
    /**
     * This is a data map node within a status.
     */
    final public static String STREAMUI_STATUS_DATA_MAP_NODE = "data";
    /**
     * This is the value within the data map.
     */
    final public static String STREAMUI_STATUS_DATA_MAP_VALUE = "value";
    /**
     * This has the same value as STREAMUI_STATUS_CMD. Here it names a map node.
     */
    final public static String STREAMUI_STATUS_MAP_NODE = "status";
    /**
     * This is a status map attribute.
     */
    final public static String STREAMUI_STATUS_MAP_TEXT = "text";
    /**
     * This is a status map attribute.
     */
    final public static String STREAMUI_STATUS_MAP_LEVEL = "level";

    /**
     * Signals a message type as content pusher.
     */
    final public static String PUSH_TYPE = "push";

    /**
     * The password attribute property of the push node.
     */
    final public static String PUSH_ATTR_PASSWD = "ppsw";

    /**
     * The url attribute property of the push node.
     */
    final public static String PUSH_ATTR_URL = "url";

    /**
     * For testing. We can write the stream as file if we want.
     */
    final public static String PUSH_ATTR_FILEWRITE = "filewrite";

    /**
     * Node attached to the push message with encoded options between client and Prirono ecosystem
     */
    final public static String PUSH_PRIRONO_INGEST_OPTIONS = "ingest";

    /**
     * This has the same value as STRING_ATTR_LOCALPUT.
     */
    final public static String PUSH_ATTR_LOCALPUT = "localput";

    /**
     * Signals that the push synchronization has to be done in a new way.
     */
    final public static String PUSH_SYNCHRONIZER2 = "cross-sync-negotiate";

    // WP protocol
    final public static String WP_TYPE = "osa";
    /**
     * This is the older type value, kept alongside WP_TYPE ("osa").
     */
    final public static String WP_TYPE_DEPRECATED = "wp";

    /**
     * This is a WP isopen attribute.
     */
    final public static String WP_IS_OPEN_SUAVERSION = "suaversion";

    /**
     * Command to provide input to the WP using its ways. Format: givexml url=<url> xml=<xml>.
     */
    final public static String WP_GIVEXML_CMD = "givexml";
    /**
     * This is a givexml attribute.
     */
    final public static String WP_GIVEXML_URL = "url";
    /**
     * This is a givexml attribute.
     */
    final public static String WP_GIVEXML_XML = "xml";

    /**
     * Tells the wp whether to write logs or not.
     */
    final public static String WP_SETLOG = "setlog";
    /**
     * This is a setlog attribute.
     */
    final public static String WP_SETLOG_ENABLE = "enable";


    /**
     * This is a message type. Its command is STAT_SET.
     */
    final public static String STAT_TYPE = "stat";
    /**
     * This is the stat command. It carries STAT_KEY with either STAT_VALUE or STAT_OSADATA.
     */
    final public static String STAT_SET = "set";

    /**
     * This is a stat attribute.
     */
    final public static String STAT_KEY = "key";
    // The numeric value as number.
    final public static String STAT_VALUE = "value";

    /**
     * Stat. Name of the value to be stored. String value.
     */
    final public static String STAT_OSADATA = "osadata";


    /**
     * Controls GUI behaviour
     */
    final public static String UICTL_TYPE = "uictl";

    /**
     * To get test data into the client
     */
    final public static String HUGIN_TYPE = "hugin";

    /**
     * The original Pull. Does not need to have sub values.
     */
    final public static String MEDIAPULL_TYPE = "mediapull";

    /**
     * This has the same value as PUSH_ATTR_LOCALPUT.
     */
    final public static String STRING_ATTR_LOCALPUT = "localput";

    /**
     * This is the counterpart of STRING_ATTR_LOCALPUT.
     */
    final public static String STRING_ATTR_LOCALGET = "localget";

    // =================================================================================== Age factor

    /**
     * Use this to tell the client what was the age of the media.
     */
    final public static String ATTR_AGE_MEDIA = "agemedia";
    /**
     * This has the same value ("status") as several other keys.
     */
    final public static String ATTR_STATUS = "status";

    /**
     * Type is used to get metadata out of FLV file. It requires a path/url in the {@code data} node.
     */
    final public static String FLVMETA_TYPE = "flvmeta";

    /**
     * This is the same string as FLVMETA_TYPE, so "flvmeta" names both the message type and its
     * command. Editing FLVMETA_TYPE changes both, and the two cannot drift apart.
     */
    final public static String FLVMETA_CMD = FLVMETA_TYPE;

    /**
     * This is the child node that holds the path or URL for flvmeta.
     */
    final public static String FLVMETA_DATANODE = "data";

    /**
     * In a flvmeta meta message, the name of the value contained in data node
     */
    final public static String FLVMETA_ATTR_NAME = "name";

    /**
     * In a flvmeta meta message, attribute containing an handler to invoke in the response
     */
    final public static String FLVMETA_ATTR_EVENT_HANDLER = "eventhandler";

    /**
     * Status from the parser
     */
    final public static String FLVMETA_STATUSNODE = "status";

    /**
     * Injecting client requests into a core.
     */
    final public static String FORWARD_TYPE = "forward";

    /**
     * eg test of file access.
     */
    final public static String TEST_TYPE = "test";

    /**
     * This is a message type. Its commands are GIVE_SOCKET_CMD and GOT_SOCKET_CMD.
     */
    final public static String FW_TYPE = "fw";
    /**
     * This is a socket hand-over command. The reply is GOT_SOCKET_CMD.
     */
    final public static String GIVE_SOCKET_CMD = "givesocket";
    /**
     * This is a givesocket attribute.
     */
    final public static String GIVE_SOCKET_DATA = "data";
    /**
     * This is a givesocket attribute.
     */
    final public static String GIVE_SOCKET_ID = "socketid";
    /**
     * This is a givesocket attribute.
     */
    final public static String GIVE_SOCKET_PROCESS_ID = "socketprocessid";
    /**
     * This is the reply to GIVE_SOCKET_CMD.
     */
    final public static String GOT_SOCKET_CMD = "gotsocket";

    /**
     * This is the information sent by the PM regarding the
     * <p/>
     * existence of pullers and pushers.
     */
    final public static String SYSTRAY_HAS_CMD = "has";

    /**
     * The attribute within {@link #SYSTRAY_HAS_CMD} that contains the kind
     * <p/>
     * of client is being told about.
     */
    final public static String SYSTRAY_HAS_KIND = "kind";

    /**
     * This is an allowed value of SYSTRAY_HAS_KIND.
     */
    final public static String SYSTRAY_HAS_KIND_PUSHER = "pusher";
    /**
     * This is an allowed value of SYSTRAY_HAS_KIND.
     */
    final public static String SYSTRAY_HAS_KIND_PULLER = "puller";

    /**
     * Does the kind exist yes or no.
     */
    final public static String SYSTRAY_HAS_KIND_ENABLED = "enabled";

    /**
     * Switches the icons state and prints the existence message of the icon.
     */
    final public static String SYSTRAY_ICON_CMD = "icon";

    /**
     * The attribute to be used for {@link #SYSTRAY_ICON_CMD} to select the standard icon
     * <p/>
     * file name without extension.
     */
    final public static String SYSTRAY_ICON_NAME_STD = "namestd";

    /**
     * The attribute to be used for {@link #SYSTRAY_ICON_CMD} to select the error icon
     * <p/>
     * file name without extension.
     */
    final public static String SYSTRAY_ICON_NAME_ERR = "nameerr";

    /**
     * Local pm bus attribute: provide pm's id
     */
    final public static String PMCOM_ATTR_PMID = "pmid";

    /**
     * Local pm bus. A new pm joined the bus
     */
    final public static String PMCOM_CMD_PM_ADD = "pmc.add";

    /**
     * Local pm bus. A pm left the bus
     */
    final public static String PMCOM_CMD_PM_DEL = "pmc.del";

    /**
     * Local pm bus. Pass message
     */
    final public static String PMCOM_CMD_PM_MSG = "pmc.msg";

    /**
     * Local pm bus. Message type.
     */
    final public static String PMCOM_ATTR_MSG_TYPE = "msg.type";

    /**
     * Local pm bus. Message id. Number, stays the same when connection broken and then pm rejoined the bus.
     */
    final public static String PMCOM_ATTR_MSG_ID = "msg.id";

    /**
     * Local pm bus. Message source pm id.
     */
    final public static String PMCOM_ATTR_MSG_SRC_PMID = "msg.src";
}
