/*
 * Tests AbstractLinkable and SourceReader against channels built as dynamic proxies that record
 * the name of each method called. One test checks that a read handler attached before start is
 * registered again when the linker starts. The other checks that a reader reports code 10006 after
 * reading all three bytes in one mode, and 40001 once the mode is switched off.
 */
package prirono;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

public class LinkableTest {

	/** A channel that records its calls; a send takes all it is given. */
	static final class Channel implements InvocationHandler {
		final List calls = new ArrayList();

		public Object invoke(Object proxy, Method m, Object[] a) {
			calls.add(m.getName());
			// Identity-based hashCode and equals keep the proxy usable as a key or set member;
			// other boolean methods return false and the rest return null.
			if (m.getName().equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
			if (m.getName().equals("equals")) return Boolean.valueOf(proxy == a[0]);
			if (m.getName().equals("send")) {
				DataInput in = (DataInput) a[0];
				int n = in.size();
				// Skipping the whole input makes each send report that it took everything.
				in.skip(n);
				return Integer.valueOf(n);
			}
			return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null;
		}

		Object as(Class type) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, this);
		}

		int count(String name) {
			int n = 0;
			for (int i = 0; i < calls.size(); i++) if (name.equals(calls.get(i))) n++;
			return n;
		}
	}

	static final class Linker extends AbstractLinkable {
		Linker() { super(null); }

		void link(ChannelGroup g, ReadHandler h) { attachLink(g, h); }
	}

	@Test(timeout = 10000)
	public void handlerAttachedBeforeStartIsSetAgainAtStart() {
		Channel c = new Channel();
		Linker l = new Linker();
		l.link((ChannelGroup) c.as(ChannelGroup.class), new ReadHandler() {
			public void execute() {}
		});
		l.start();
		// Two addHandler calls are expected: one when linked and one more at start.
		assertEquals(2, c.count("addHandler"));
	}

	@Test(timeout = 10000)
	public void readerPausesWhenMoreFollowsAndFinishesWhenNoMore() {
		Channel c = new Channel();
		SourceReader r = new SourceReader((OutputChannel) c.as(OutputChannel.class), new OctoBuffer(new byte[] { 1, 2, 3 }));
		r.setMode(true);
		r.start();
		assertEquals(3, r.getBytesRead());
		assertEquals(10006, r.getCode());
		r.setMode(false);
		assertEquals(40001, r.getCode());
	}
}
