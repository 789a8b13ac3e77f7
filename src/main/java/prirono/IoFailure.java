/*
 * IOException subclass with no members of its own.
 */
package prirono;

import java.io.IOException;

public final class IoFailure extends IOException {
}
