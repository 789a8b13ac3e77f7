/*
 * MarkerInterfaceB implementation with no state, constructed only within the package.
 */
package prirono;

public class DefaultPolicy implements MarkerInterfaceB {
	DefaultPolicy() {
		super();
	}
}
