/*
 * Classifies integer status codes by range and turns them into text. Codes 10000 to 39999 are
 * running codes and 40000 to 69999 are shutdown codes. Error codes are 30000 to 39999 and 60000 to
 * 69999, so an error code is also either a running or a shutdown code. describe answers a fixed
 * set of codes from a switch. Other codes are looked up in a map of custom descriptions read under
 * a lock, and generic text is the last fallback.
 */
package prirono;

import prirono.collections.util.HashMap;

/**
 * Status code ranges and their descriptions.
 */
public final class StatusCodes {

    /**
     * Every access to customStatuses in this class happens inside this lock.
     */
    private static final SyncPoint lock = SyncPoint.of("StatusMisc");
    /**
     * Keys are Integer codes, and values are read back as String descriptions.
     */
    private static final HashMap customStatuses = new HashMap();

    public static boolean isRunningCode(int c) {
        // The lower bound is inclusive and the upper exclusive: 10000 is a running code and 40000
        // is not.
        if (c >= 10000 && c < 40000) {
            return true;
        }
        return false;
    }

    public static boolean isShutdownCode(int c) {
        // For example, 40029 is a shutdown code; 70000 and above are neither running nor shutdown
        // codes.
        if (c >= 40000 && c < 70000) {
            return true;
        }
        return false;
    }

    public static boolean isErrorCode(int c) {
        // && binds tighter than ||, so this tests two separate ranges; 35000 is an error and
        // running code, 65000 an error and shutdown code, and 45000 is not an error.
        if (c >= 30000 && c < 40000
                || c >= 60000 && c < 70000) {
            return true;
        }
        return false;
    }

    /**
     * @return plaintext describing the code
     */
    public static String describe(int code) {
        // Listed codes are answered directly from the switch without taking the lock.
        switch (code) {
            case 10000:
                return "Running:Ok";
            case 10001:
                return "Running:Not initialized";
            case 10002:
                return "Running:Lingering";
            case 10003:
                return "Running:Not started";
            case 10004:
                return "Running:Started";
            case 10005:
                return "Running:Starting";
            case 10006:
                return "Running:Paused";
            case 10007:
                return "Running:Stopping";
            // Shutdown codes start at 40001; unlisted values such as 40005, 40026 and 40101 go to
            // the default branch.
            case 40001:
                return "Ok";
            case 40002:
                return "Busy";
            case 40003:
                return "Not found";
            case 40004:
                return "Stop called";
            case 40006:
                return "Version in other end too new";
            case 40007:
                return "Version in other end too old";
            case 40008:
                return "Could not download";
            case 40009:
                return "Invalid link";
            case 40010:
                return "Internal streaming exception";
            case 40011:
                return "External streaming exception";
            case 40012:
                return "Write error";
            case 40013:
                return "Read error";
            case 40014:
                return "File IO error";
            case 40015:
                return "Connect problem";
            case 40016:
                return "Invalid file";
            case 40017:
                return "DNS lookup failed";
            case 40018:
                return "Aborted";
            case 40019:
                return "Internal server error";
            case 40020:
                return "IP filter denial";
            case 40021:
                return "No data";
            case 40022:
                return "Insufficient downstream";
            case 40023:
                return "Initialization failed";
            case 40024:
                return "Connection was reset";
            case 40025:
                return "Internal error";
            case 40027:
                return "Communication impossible";
            case 40028:
                return "No compatible version";
            case 40029:
                return "Generic error";
            case 40030:
                return "User answer yes";
            case 40031:
                return "User answer no";
            case 40032:
                return "User answer ok";
            case 40033:
                return "User answer cancel";
            case 40034:
                return "Invalid password";
            case 40035:
                return "Already connected";
            case 40036:
                return "Superseded by another object";
            case 40037:
                return "Parse error";
            case 40038:
                return "File is closed";
            case 40039:
                return "File does not exist";
            case 40040:
                return "Not enough data";
            case 40041:
                return "Data integrity error";
            case 40042:
                return "Wrapper shutdown ok";
            case 40043:
                return "Must restart";
            case 40044:
                return "Signature error";
            case 40045:
                return "Something needed was already shutdown";
            case 40046:
                return "Invalid parameter";
            case 40099:
                return "Not Ok (see reason object)";
            case 40100:
                return "Connect failed";
            case 40102:
                return "Socket exception";
            case 40103:
                return "Disconnected";
            case 40104:
                return "Protocol error.";
            case 40105:
                return "Timeout";
            case 40106:
                return "Bind error";
            case 40107:
                return "Socket fatal error";
            case 40108:
                return "Proxy authorization failed";
            case 40109:
                return "Authorization failed";
            case 40110:
                return "Initialization of ssl context failed";
            case 40120:
                return "Shutdown after linger";
            case 40121:
                return "Proxy examination failed";
            case 40122:
                return "Connected for too long";
            case 40123:
                return "End of stream";
            case 40124:
                return "Too far behind in stream";
            case 40125:
                return "Not needed";
            case 40126:
                return "No source signal";
            case 40127:
                return "Ping failed";
            case 40128:
                return "Should retry";
            case 40130:
                return "Sync failed";
            case 40131:
                return "Perhaps ok";
            case 40132:
                return "Congestion in TCP connect state";
            case 40133:
                return "Too much data";
            case 40134:
                return "MCI3 failed";
            // Every unlisted code arrives here, including running codes from 10008 upward.
            default:
                // Fall back to registered codes.
                boolean pres;
                String val;
                // Both lookups run under one lock, so the presence flag and the value come from
                // the same map state.
                synchronized (lock) {
                    // The code is boxed so that the lookup key matches the Integer keys in the
                    // map.
                    pres = customStatuses.containsKey(new Integer(code));
                    val = (String) customStatuses.get(new Integer(code));
                }
                // A registered description takes precedence over the generic texts below.
                if (val != null) {
                    return val;
                }
                // pres also covers a key registered with a null value, so such a code gets generic
                // text instead of "unknown".
                if (isErrorCode(code) || pres) {
                    // For example, an unregistered 35000 gives "User/registered running code
                    // 35000" and 65000 gives the shutdown wording; any code outside 10000 to 39999
                    // that gets this far uses the shutdown wording.
                    if (isRunningCode(code)) {
                        return "User/registered running code " + code;
                    } else {
                        return "User/registered shutdown code " + code;
                    }
                } else {
                    // A code that is unlisted, unregistered and outside the error ranges, such as
                    // 40005 or 50000, is logged at level 5 and described as "unknown".
                    Log.recordWithLevel("Unknown status code: " + code, 5, "StatusMisc");
                    return "unknown";
                }

        }
    }
}
