/*
 * Implements the method-free interface; only this package can call its constructor.
 */
package prirono;

public class DefaultSourceImpl
		implements DefaultSource {

	DefaultSourceImpl() {
	}
}
