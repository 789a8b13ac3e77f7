/*
 * Coded message that also exposes a status code through getStatusCode.
 */
package prirono;

public interface StatusCoded extends CodedMessage {
    int getStatusCode();
}
