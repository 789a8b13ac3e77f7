/*
 * Empty abstract platform base that adds nothing to ConnectionFactory.
 */
package prirono.platform;

import prirono.ConnectionFactory;

public abstract class PlatformBase extends ConnectionFactory {

}
