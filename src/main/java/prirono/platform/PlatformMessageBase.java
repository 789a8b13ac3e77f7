package prirono.platform;

import prirono.ShutdownBase;

/**
 * Empty abstract base that adds nothing to ShutdownBase.
 */
public abstract class PlatformMessageBase extends ShutdownBase {

}
