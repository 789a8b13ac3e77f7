/*
 * Stand-in for the client program PrironoClient, which cannot be had here. The SDK starts it as
 * "./PrironoClient -dalvikport:P" and speaks the protocol named in prirono.client.ProtocolConstants:
 * it connects back to 127.0.0.1:P (the Dalvik socket), announces its own loopback port Q, and
 * answers the OSA socket and HTTP on Q (a connection is HTTP when its first byte is 'G' or 'H').
 * Every message is one XML element followed by a NUL byte. Replies are computed from the requests.
 *
 * Rules:
 * - Versions spoken: the comma separated list in PRIRONO_STANDIN_VERSIONS, "v1" when unset.
 * - The stream name is the opened unexpandedoctolink without "prirono://" and without its query.
 *   A name whose last path segment has a dot (a file, e.g. "films/clip.mp4") is on demand and lasts
 *   60 s per character of the name. Any other name is live, with minlatency 2000 ms and
 *   maxlatency 2000 ms + 60 s per character of the name.
 * - A play's position is the value of its seek child (ondseek value, liveseek starttime or
 *   extralatency), 0 without one; it is echoed as seekoffset and extralatency of the url. A new
 *   play replaces the earlier plays of its session.
 * - A push open without a source (an empty url attribute) is refused: the session is closed with a
 *   problem whose items are link, parseerr and pushoptions.
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;
import org.xml.sax.InputSource;

public class PrironoClientStandIn {
	static final long PROCESS_ID = ProcessHandle.current().pid();
	static InetAddress loopback;
	static int port;
	static int connections;

	interface Body {
		void run() throws Exception;
	}

	public static void main(String[] args) throws Exception {
		int p = -1;
		for (String a : args)
			if (a.startsWith("-dalvikport:")) p = Integer.parseInt(a.substring(12));
		if (p < 0) {
			log("usage: PrironoClient -dalvikport:P");
			System.exit(2);
		}
		loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket server = new ServerSocket(0, 50, loopback);
		port = server.getLocalPort();
		thread(() -> {
			while (true) {
				Socket s = server.accept();
				String name = "conn" + (++connections);
				thread(() -> serve(s, name));
			}
		});
		Conn dalvik;
		try {
			dalvik = new Conn(new Socket(loopback, p), "dalvik");
		} catch (IOException e) {
			log("cannot connect to the Dalvik port " + p + ": " + e);
			System.exit(2);
			return;
		}
		log("OSA and HTTP on 127.0.0.1:" + port);
		dalvik.send("<e cmd=\"open\" type=\"dalvik\" id=\"1\" osaport=\"" + port + "\" sendnwevents=\"true\"/>");
		for (Element e; (e = dalvik.read()) != null; ) {
			String cmd = e.getAttribute("cmd");
			if (cmd.equals("nwstatus")) {
				log("network status: state=" + e.getAttribute("state") + " detailedstate=" + e.getAttribute("detailedstate")
						+ " type=" + e.getAttribute("type") + " subtype=" + e.getAttribute("subtype"));
			} else if (cmd.equals("shutdownclient")) {
				// The SDK closes the Dalvik socket about 10 s later; exiting before that counts as an error.
				thread(() -> {
					Thread.sleep(20000);
					log("no EOF 20 s after shutdownclient, exiting");
					System.exit(0);
				});
			}
		}
		log("Dalvik socket closed, exiting");
		System.exit(0);
	}

	static void serve(Socket s, String name) throws Exception {
		try (Socket socket = s) {
			Conn c = new Conn(socket, name);
			int b = c.in.read();
			if (b < 0) return;
			c.in.unread(b);
			if (b == '<') osa(c);
			else if (b == 'G' || b == 'H') http(c);
		}
	}

	static void http(Conn c) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(c.in, StandardCharsets.ISO_8859_1));
		String line = r.readLine();
		log(c.name + " http: " + line);
		if (line == null) return;
		for (String h = line; h != null && !h.isEmpty(); ) h = r.readLine();
		String[] parts = line.split(" ");
		String path = parts.length > 1 ? parts[1] : "/";
		byte[] body = ("PrironoClient stand-in serves " + path + "\n").getBytes(StandardCharsets.UTF_8);
		c.out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (!parts[0].equals("HEAD")) c.out.write(body);
		c.out.flush();
	}

	static void osa(Conn c) throws Exception {
		Element hello = c.read();
		if (hello == null || !hello.getTagName().equals("prirono-connect")) return;
		String offered = hello.getAttribute("supportedversions");
		if (offered.isEmpty()) offered = hello.getAttribute("versionssupported");
		if (offered.isEmpty()) offered = "v1";
		String speaks = System.getenv().getOrDefault("PRIRONO_STANDIN_VERSIONS", "v1");
		String selected = null;
		for (String v : offered.split(","))
			if (selected == null && Arrays.asList(speaks.split(",")).contains(v.trim())) selected = v.trim();
		if (selected == null) {
			c.send("<prirono-deny><problem errno=\"2401\" debug=" + q("offered " + offered + ", speaks " + speaks)
					+ "><pitem problemid=\"version\"/></problem></prirono-deny>");
		} else {
			c.authId = "standin-" + PROCESS_ID + "-" + c.name;
			c.send("<prirono-accept versionselected=" + q(selected) + " authid=" + q(c.authId)
					+ " variant=\"PrironoClient stand-in\"/>");
		}
		Map<String, Sess> sessions = new HashMap<>();
		for (Element e; (e = c.read()) != null; ) {
			if (selected == null) continue;
			String cmd = e.getAttribute("cmd"), id = e.getAttribute("id");
			Sess s = sessions.get(id);
			if (cmd.equals("open")) {
				s = new Sess(c, id);
				sessions.put(id, s);
				s.open(e);
			} else if (s == null) {
				log(c.name + ": no session " + id + " for " + cmd);
			} else if (cmd.equals("close")) {
				sessions.remove(id).stopPlays();
			} else {
				s.handle(cmd, e);
			}
		}
		for (Sess s : sessions.values()) s.stopPlays();
	}

	static class Play {
		String pid, scale = "none";
		long value, startedAt = System.currentTimeMillis();
		volatile boolean active = true;
	}

	static class Sess {
		final Conn c;
		final String id;
		String type, name = "", source = "";
		boolean ond;
		long duration = -1, minLatency, maxLatency;
		final Map<String, Play> plays = new HashMap<>();

		Sess(Conn c, String id) {
			this.c = c;
			this.id = id;
		}

		void send(String children, String cmd, Object... kv) throws IOException {
			StringBuilder b = new StringBuilder("<e cmd=" + q(cmd) + " id=" + q(id));
			for (int i = 0; i < kv.length; i += 2)
				if (kv[i + 1] != null) b.append(' ').append(kv[i]).append('=').append(q("" + kv[i + 1]));
			c.send(children == null ? b + "/>" : b + ">" + children + "</e>");
		}

		void open(Element e) throws IOException {
			type = e.getAttribute("type");
			if (type.equals("pull")) {
				name = e.getAttribute("unexpandedoctolink").replaceFirst("^prirono://", "").replaceFirst("\\?.*", "");
				ond = name.substring(name.lastIndexOf('/') + 1).contains(".");
				duration = ond ? 60000L * name.length() : -1;
				minLatency = 2000;
				maxLatency = 2000 + 60000L * name.length();
				send(null, "statusupdate", "permille", 500);
				send(null, "isopen", "protocol2", "true");
				send(null, "reqplayertype");
			} else if (type.equals("push")) {
				name = e.getAttribute("unexpandedoctolink").replaceFirst("^prirono://", "");
				source = e.getAttribute("url");
				if (source.isEmpty()) send("<problem debug=\"Push without a source url.\"><pitem problemid=\"link\"/><pitem problemid=\"parseerr\"/>"
						+ "<pitem problemid=\"pushoptions\"/></problem>", "close");
				else send(null, "isopen");
			} else {
				send("<problem debug=" + q("unknown session type " + type) + "><pitem problemid=\"unknowntype\"/></problem>", "close");
			}
		}

		void handle(String cmd, Element e) throws Exception {
			String pid = e.getAttribute("pid");
			switch (cmd) {
			case "playertype":
				// The first offered player with an id, else the first attribute of the first player.
				String player = null, fallback = null;
				for (Node n = e.getFirstChild(); n != null && player == null; n = n.getNextSibling()) {
					if (!(n instanceof Element)) continue;
					if (((Element) n).hasAttribute("id")) player = ((Element) n).getAttribute("id");
					else if (fallback == null && n.getAttributes().getLength() > 0) fallback = n.getAttributes().item(0).getNodeValue();
				}
				send(null, "selplayertype", "player", player != null ? player : fallback,
						"nativeseek", "false", "osaseek", "true", "cuepoints", "true");
				// The challenge for the selected player is the stream name and that player; the SDK answers dovalidateplayer.
				send(null, "reqvalidateplayer", "tid", id, "nonce", name + "/" + (player != null ? player : fallback));
				break;
			case "listen":
				String children = "<userconfig><stream name=" + q(name) + " type=" + q(ond ? "ond" : "live") + "/></userconfig>"
						+ "<multistream><basestream name=" + q(name + "-low") + " bitrate=\"400\"/><basestream name="
						+ q(name + "-high") + " bitrate=\"1200\"/></multistream><thumbnails url="
						+ q("http://127.0.0.1:" + port + "/thumb/" + name + "/") + " interval=\"10000\"/>";
				if (ond) send(children, "listeninfo", "type", "ond", "duration", duration, "wallclock", System.currentTimeMillis());
				else send(children, "listeninfo", "type", "live", "minlatency", minLatency, "maxlatency", maxLatency,
						"wallclock", System.currentTimeMillis());
				break;
			case "play":
				play(e, pid);
				break;
			case "probetime":
				Play known = plays.get(pid);
				if (known == null) {
					known = new Play();
					known.pid = pid;
				}
				timeInfo(known, e.getAttribute("tid"));
				break;
			case "stop2":
				Play stopped = plays.remove(pid);
				if (stopped != null) stopped.active = false;
				Element problem = child(e, "problem");
				send(problem == null ? null : xml(problem), "isstopped2", "pid", pid);
				break;
			case "probestatus":
				send(null, "status", "userdescription", "Src:" + (source.isEmpty() ? "None" : "Ok") + " Push:Ok Backend:Ok",
						"user", name);
				break;
			default:
				// setoptions, dovalidateplayer, streamsignal, qos* and the rest need no answer.
				log(c.name + ": no answer to " + cmd);
			}
		}

		void play(Element e, String pid) throws IOException {
			Play p = new Play();
			p.pid = pid;
			Element ondSeek = child(e, "ondseek"), liveSeek = child(e, "liveseek");
			if (ondSeek != null) {
				p.scale = ondSeek.getAttribute("scale");
				p.value = num(ondSeek.getAttribute("value"));
			} else if (liveSeek != null) {
				p.scale = liveSeek.hasAttribute("starttime") ? "starttime" : "extralatency";
				p.value = num(liveSeek.getAttribute(p.scale));
			}
			// A new play replaces the session's earlier ones; they send nothing more.
			for (Play old : plays.values()) old.active = false;
			plays.put(pid, p);
			String url = "http://127.0.0.1:" + port + "/stream/" + name + "?pid=" + pid + "&" + p.scale + "=" + p.value;
			String signal = "<streamsignal type=\"cue\" xmlcallback=" + q("cue-" + pid) + "><data><cue stream=" + q(name)
					+ " position=" + q("" + p.value) + "/></data></streamsignal>";
			if (p.scale.equals("starttime")) send(signal, "url", "pid", pid, "playerurl", url, "playafterbuffer", "false",
					"duration", duration, "seekoffset", p.value, "extralatency", p.value, "starttime", p.value);
			else send(signal, "url", "pid", pid, "playerurl", url, "playafterbuffer", "false",
					"duration", duration, "seekoffset", p.value, "extralatency", p.value);
			send(null, "statusstream", "pid", pid, "stream", name + "-high", "rateset", 1,
					"source", ond ? "unicast" : "grid", "mcaststatus", ond ? "none" : "joined");
			String meta = "stream=" + name + ";pid=" + pid + ";" + p.scale + "=" + p.value;
			send("<umeta payload64=" + q(Base64.getEncoder().encodeToString(meta.getBytes(StandardCharsets.UTF_8)))
					+ "/><clientinfo version=\"0.0.0.1\" branch=\"standin\" tmpid=" + q("" + PROCESS_ID)
					+ " variant=\"PrironoClient stand-in\" platform=" + q(System.getProperty("os.name"))
					+ " authuniq=" + q(c.authId) + "/>", "umeta", "pid", pid, "umetatype", "standin");
			send(null, "statusupdate", "permille", 1000);
			if (e.getAttribute("sendtime").equals("true")) thread(() -> {
				for (Thread.sleep(1000); p.active; Thread.sleep(1000)) timeInfo(p, null);
			});
		}

		void timeInfo(Play p, String tid) throws IOException {
			long now = System.currentTimeMillis(), elapsed = now - p.startedAt;
			if (ond) {
				long start = p.scale.equals("pm") ? duration * p.value / 1000 : p.value;
				long current = Math.min(duration, start + elapsed);
				send("<VOD currenttime=" + q("" + current) + " starttime=\"0\" endtime=" + q("" + duration)
						+ " pm=" + q("" + current * 1000 / duration) + "/>", "timeinfo", "pid", p.pid, "tid", tid, "wallclock", now);
			} else {
				long current = p.scale.equals("starttime") ? p.value + elapsed
						: now - minLatency - (p.scale.equals("extralatency") ? p.value : 0);
				send("<data key=\"stream\" value=" + q(name) + "/>", "timeinfo", "pid", p.pid, "tid", tid, "wallclock", now,
						"current", current, "lastframe", current, "maxlive", now - maxLatency, "currentdownloaded", now - minLatency);
			}
		}

		void stopPlays() {
			for (Play p : plays.values()) p.active = false;
		}
	}

	static class Conn {
		final PushbackInputStream in;
		final OutputStream out;
		final String name;
		String authId = "";

		Conn(Socket s, String name) throws IOException {
			in = new PushbackInputStream(new BufferedInputStream(s.getInputStream()));
			out = s.getOutputStream();
			this.name = name;
		}

		/** The next frame's root element, or null at EOF; a frame that does not parse is skipped. */
		Element read() throws IOException {
			while (true) {
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != 0; frame.write(b))
					if (b < 0) return null;
				String text = frame.toString(StandardCharsets.UTF_8).trim();
				if (text.isEmpty()) continue;
				log(name + " <- " + text);
				try {
					return DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(text))).getDocumentElement();
				} catch (Exception e) {
					log(name + ": cannot parse: " + e);
				}
			}
		}

		synchronized void send(String xml) throws IOException {
			log(name + " -> " + xml);
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.write(0);
			out.flush();
		}
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Element child(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	static String xml(Node n) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static String q(String v) {
		return "\"" + v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}

	static void thread(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				log("thread ended: " + e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static synchronized void log(String line) {
		System.out.println(new Date() + " " + line);
	}
}
