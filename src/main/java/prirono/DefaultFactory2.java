package prirono;

public class DefaultFactory2
		implements DefaultSource {

	/**
	 * Package-private, so outside the package the only instance is DefaultSource.instance.
	 */
	DefaultFactory2() {
	}
}
