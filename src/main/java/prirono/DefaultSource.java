/*
 * Declares a method-free interface whose shared constant holds one DefaultSourceImpl.
 */
package prirono;

public interface DefaultSource {
	
    DefaultSource instance = new DefaultSourceImpl();
}
