/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package prirono;

public interface Marker3 {
}
