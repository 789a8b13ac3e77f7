/*
 * Mutable holder for the device's network: type, subtype, aggregate state and detailed state, as
 * lowercase strings. DalvikNetworkSession.buildStatusNode copies the four fields unchanged into an
 * nwstatus XML message. It does not check them against the constants here.
 */
package prirono.platform.android.dalvik;

public final class NetworkStatus {
	
	/**
	 * Leaves all four fields null until a caller sets them.
	 */
	public NetworkStatus() {
	}
	
	///****************************************************************************
	//*  Network types.
	//****************************************************************************
	public static final String NETWORK_TYPE_UNKNOWN = "unknown";
	public static final String NETWORK_TYPE_MOBILE  = "mobile";
	public static final String NETWORK_TYPE_WIFI    = "wifi";
	public static final String NETWORK_TYPE_WIMAX   = "wimax";
	
	///****************************************************************************
	//*  MOBILE network subtypes.
	//****************************************************************************
	public static final String NETWORK_TYPE_1xRTT   = "1xrtt";
	public static final String NETWORK_TYPE_CDMA    = "cdma";
	public static final String NETWORK_TYPE_EDGE    = "edge";
	public static final String NETWORK_TYPE_EHRPD   = "ehrpd";
	public static final String NETWORK_TYPE_EVDO_0  = "evdo_0";
	public static final String NETWORK_TYPE_EVDO_A  = "evdo_a";
	public static final String NETWORK_TYPE_EVDO_B  = "evdo_b";
	public static final String NETWORK_TYPE_GPRS    = "gprs";
	public static final String NETWORK_TYPE_HSDPA   = "hsdpa";
	public static final String NETWORK_TYPE_HSPA    = "hspa";
	public static final String NETWORK_TYPE_HSUPA   = "hsupa";
	public static final String NETWORK_TYPE_IDEN    = "iden";
	public static final String NETWORK_TYPE_LTE     = "lte";
	public static final String NETWORK_TYPE_UMTS    = "umts";
	
	///****************************************************************************
	//*  Network states.
	//****************************************************************************
	//*  Aggregate states.
	public static final String CONN_STATE_UNKNOWN        = "unknown";
	/**
	 * CONN_STATE_UNKNOWN has the same value as NETWORK_TYPE_UNKNOWN; only the attribute that
	 * carries it tells which one is meant.
	 */
	public static final String CONN_STATE_CONNECTED      = "connected";
	public static final String CONN_STATE_CONNECTING     = "connecting";
	public static final String CONN_STATE_DISCONNECTED   = "disconnected";
	public static final String CONN_STATE_DISCONNECTING  = "disconnecting";
	public static final String CONN_STATE_NOT_CONNECTED  = "notconnected";
	//*  Detailed states.
	public static final String CONN_STATE_AUTHENTICATING = "authenticating";
	public static final String CONN_STATE_FAILED         = "failed";
	public static final String CONN_STATE_IDLE           = "idle";
	public static final String CONN_STATE_SUSPENDED      = "suspended";
	public static final String CONN_STATE_SCANNING       = "scanning";
	public static final String CONN_STATE_OBTAINING_IPADDR = "obtaddr";
	
	/**
	 * Sent as the type attribute; the network-type group heads the constants for it.
	 */
	public String type;
	/**
	 * Sent as the subtype attribute; the group headed as mobile subtypes applies.
	 */
	public String subtype;
	/**
	 * Sent as the state attribute; the aggregate-state group applies.
	 */
	public String state;
	/**
	 * Sent as the detailedstate attribute; the detailed-state group applies.
	 */
	public String detailedstate;
}
