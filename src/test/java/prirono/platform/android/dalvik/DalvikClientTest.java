/*
 * Drives the Dalvik client from PrironoClientCreator against the client program under
 * stubs/client, with latches standing in for its callbacks. One test waits for the port callback,
 * connects to the announced port, stops the client, and waits until that port refuses connections.
 * Another starts from an incomplete copy of the folder and expects a shutdown error with no port
 * reported. A third hands a null connection straight to the socket handler.
 */
package prirono.platform.android.dalvik;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DalvikClientTest {

	/**
	 * Turns a latch into the Runnable callback the client API takes, so a test can await the
	 * callback with a timeout.
	 */
	static Runnable countDown(final CountDownLatch latch) {
		return new Runnable() {
			public void run() {
				latch.countDown();
			}
		};
	}

	@Test(timeout = 60000)
	public void startsTheClientLearnsItsPortAndStopsIt() throws Exception {
		CountDownLatch portKnown = new CountDownLatch(1), done = new CountDownLatch(1);
		PrironoClientIntf client = PrironoClientCreator.get("stubs/client", countDown(portKnown), null);
		client.registerCompletionHandler(countDown(done));
		// getOsaPort is read only after the port callback has fired.
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));
		int port = client.getOsaPort();
		// A bare connect proves something listens on the announced port.
		new Socket("127.0.0.1", port).close();
		assertEquals(PrironoClientIntf.OCI_RUNNING_OK, client.status());

		client.signalAndStopMT("stop");
		assertTrue(done.await(30, TimeUnit.SECONDS));
		assertEquals(PrironoClientIntf.OCI_SHUTDOWN_OK, client.status());
		// The client program exits once the SDK has closed its socket.
		for (;;) {
			// Connects every 100 ms until a connect is refused; if the program never exits, the 60
			// s test timeout ends the wait.
			try {
				new Socket("127.0.0.1", port).close();
				Thread.sleep(100);
			} catch (IOException e) {
				break;
			}
		}
	}

	@Test(timeout = 10000)
	public void folderWithoutAllFilesCopiedStartsNothing() throws Exception {
		// A full install of the stand-in, except for the AllFilesCopied marker.
		Path dir = Files.createTempDirectory("client");
		for (String name : new String[] {"PrironoClient", "PrironoClientStandIn.java"})
			Files.copy(Paths.get("stubs/client", name), dir.resolve(name), StandardCopyOption.COPY_ATTRIBUTES);
		CountDownLatch portKnown = new CountDownLatch(1), done = new CountDownLatch(1);
		PrironoClientIntf client = PrironoClientCreator.get(dir.toString(), countDown(portKnown), null);
		client.registerCompletionHandler(countDown(done));
		// The client ends on its own, so only the completion latch is awaited, and portKnown stays
		// at 1 because the port callback never ran.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(PrironoClientIntf.OCI_SHUTDOWN_ERROR, client.status());
		assertEquals(1, portKnown.getCount());
		for (File f : dir.toFile().listFiles()) f.delete();
		dir.toFile().delete();
	}

	@Test(timeout = 10000)
	public void aNullConnectionStartsNoSession() throws Exception {
		// The cast relies on get returning the Dalvik implementation; the test passes if
		// handle(null, null) returns without throwing.
		DalvikClientImpl client = (DalvikClientImpl) PrironoClientCreator.get("target/no-client", null, null);
		new ClientSocketHandler(new ClientLauncher(client)).handle(null, null);
	}
}
