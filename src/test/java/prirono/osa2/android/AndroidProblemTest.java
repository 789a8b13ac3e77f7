/*
 * Checks the error code, short text and user message of each Problem that AndroidProblem builds
 * for service, shutdown, architecture and media player failures.
 */
package prirono.osa2.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prirono.streamsession.Problem;

public class AndroidProblemTest {

	static void check(Problem p, int errno, String text) {
		assertEquals(errno, p.getErrorCode());
		// Keeps only what lies between the last '{' and the closing ",StreamNotAvailable}"; for
		// example, "x{ServiceShutdown,StreamNotAvailable}" gives "ServiceShutdown".
		assertEquals(text, p.toString().replaceFirst(".*\\{(.*),StreamNotAvailable\\}$", "$1"));
		assertEquals("This stream is currently unavailable (" + errno + ")", p.getMessage());
	}

	@Test(timeout = 10000)
	public void eachErrorFamilyGivesItsProblem() {
		check(AndroidProblem.bindError(), 2500, "ErrorStartingService");
		check(AndroidProblem.connectionLost(), 2502, "ErrorStartingService");
		check(AndroidProblem.octoClientShutdown(), 2501, "ServiceShutdown");
		check(AndroidProblem.unsupportedArchitecture("mips"), 2501, "UnsupportedArchitecture:mips");
		// The second argument decides first when it is one of the listed values: 100 with -1004
		// gives the IO problem, while 100 with 5 gives the server-died one.
		check(AndroidProblem.mediaPlayerError(100, -1004), 2606, "MediaPlayerErrorIO:100,-1004");
		check(AndroidProblem.mediaPlayerError(100, -110), 2607, "MediaPlayerErrorTimedOut:100,-110");
		check(AndroidProblem.mediaPlayerError(100, 5), 2603, "MediaPlayerErrorServerDied:100,5");
		check(AndroidProblem.mediaPlayerError(1, -1010), 2604, "MediaPlayerErrorUnsupported:1,-1010");
		check(AndroidProblem.mediaPlayerError(1, -1007), 2605, "MediaPlayerErrorMalformed:1,-1007");
		check(AndroidProblem.mediaPlayerError(1, 0), 2601, "MediaPlayerErrorUnknown:1,0");
		check(AndroidProblem.mediaPlayerError(200, 3), 2602, "MediaPlayerErrorNotValidForProgressivePlayback:200,3");
		// A first argument that matches no case falls back to the generic media player problem,
		// 2600.
		check(AndroidProblem.mediaPlayerError(-38, 2), 2600, "MediaPlayerError:-38,2");
	}
}
