/*
 * String sink for a stream player that ignores every value it is given.
 */
package prirono.streamsession;

import prirono.StringSink;

public class NullCallback implements StringSink {

	final StreamPlayer owner;

	NullCallback(StreamPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void accept(String value) {
		// Do nothing.
	}
}
