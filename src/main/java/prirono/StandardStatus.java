/*
 * Holds shared status messages for ok (40001), internal error (40025) and a timeout wrapped as
 * HTTP 504, and maps two codes back to shared messages.
 */
package prirono;

public final class StandardStatus {

	public static final CodedMessage okStatus = Reasons.reasonFor(40001);
	public static final CodedMessage internalError = Reasons.reasonFor(40025);
	public static final CodedMessage timeoutStatus = HttpStatusError.wrap(
                504, Reasons.reasonFor(40105));


	public static CodedMessage statusForCode(int code) {
		switch (code) {
		case 40001:
			return okStatus;
		case 40004:
			return StatusEvent.stopped;
		default:
			// Every code other than 40001 and 40004 returns null.
			return null;
		}
	}
}
