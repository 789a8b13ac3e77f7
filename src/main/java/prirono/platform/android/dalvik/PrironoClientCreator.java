package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.SystemFactory;
import prirono.platform.android.OctoLogMessageReceiver;

@SuppressWarnings({"UnusedDeclaration"})
public final class PrironoClientCreator {
	
	public static PrironoClientIntf get(String directory, Runnable runnable, NetworkStatusService service) {
		// Same as the full overload, but with no log receiver.
		return get(directory, runnable, service, null);
	}
	
	/** Creates the client and starts it on its own serializer.
	@param directory the install directory of the client.
	@param runnable a runnable, which is run when the osa port is known.
	@param service a service which reports network events.
	@param ref an optional receiver of log output. This may be null.
	*/
	public static PrironoClientIntf get(String directory, Runnable runnable, NetworkStatusService service, 
			OctoLogMessageReceiver ref) {
		// Each call creates a new serializer named "dser" for this client.
		SyncTSComponent dalvikSerializer = SyncTSComponent.create(SystemFactory.getOrCreateDefault(), "dser", 128);
		DalvikClientImpl result          = new DalvikClientImpl(
				dalvikSerializer, directory, runnable, service, ref);
		// The serializer is started only after the client is fully constructed.
		dalvikSerializer.start(result);
		return result;
	}
}
