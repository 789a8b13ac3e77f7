/*
 * Abstract ShutdownBase whose constructor passes its SyncTSComponent straight to the parent.
 */
package prirono.platform;

import prirono.ShutdownBase;
import prirono.SyncTSComponent;

public abstract class PlatformMessageBase extends ShutdownBase {

	protected PlatformMessageBase(SyncTSComponent c) {
		super(c);
	}
}
