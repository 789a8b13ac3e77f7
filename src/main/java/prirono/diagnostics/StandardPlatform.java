package prirono.diagnostics;

import java.io.PrintWriter;

import prirono.NioTcpFactory;
import prirono.TcpFactory;
import prirono.UdpFactory;
import prirono.UdpSocketFactory;
import prirono.NioProvider;
import prirono.UdpSocketSource;
import prirono.util.TextAppender;
import prirono.util.WriterAdapter;
import prirono.util.xml.XmlNodeView;

/**
 * Platform whose plug-in methods create the TCP and UDP socket factories and
 * print exception stack traces.
 * 
 */
public class StandardPlatform extends Platform {
    /**
     * Outputs an exception into the string buffer.
     * @param out the string buffer.
     * @param x the exception.
     */
    @Override
    public final void logException(final TextAppender out, final Throwable x) {
	// The writer does not flush on its own, so the explicit flush below is what pushes the trace
	// into the sink.
	final PrintWriter pr = new PrintWriter(new WriterAdapter(out), false);

	x.printStackTrace(pr);

	pr.flush();
    }

    @Override
    public final TcpFactory createTcpFactory() {
	return new NioTcpFactory(new NioProvider());
    }

    @Override
    public final UdpFactory createUdpFactory(final XmlNodeView config, final int udpMode) {
	return new UdpSocketFactory(new UdpSocketSource(config, udpMode));
    }
}
