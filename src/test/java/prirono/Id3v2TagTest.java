package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import prirono.util.OctoBuffer;

public class Id3v2TagTest {
	private static void frame(ByteArrayOutputStream out, String id, byte[] body) {
		out.write(id.getBytes(), 0, 4);
		syncSafe(out, body.length);
		out.write(0);
		out.write(0);
		out.write(body, 0, body.length);
	}

	private static void syncSafe(ByteArrayOutputStream out, int n) {
		for (int shift = 21; shift >= 0; shift -= 7) out.write((n >> shift) & 0x7f);
	}

	private static byte[] text(String s) {
		byte[] b = ("\u0003" + s + "\u0000").getBytes();
		return b;
	}

	@Test(timeout = 5000)
	public void keepsTextFramesAndSkipsOthers() throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		frame(frames, "PRIV", new byte[200]);
		frame(frames, "0CTY", text("cue"));
		frame(frames, "TIT2", text("title"));
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		tag.write("ID3".getBytes(), 0, 3);
		tag.write(new byte[] {4, 0, 0}, 0, 3);
		syncSafe(tag, frames.size() + 16);
		frames.writeTo(tag);
		tag.write(new byte[16], 0, 16);
		Id3v2Tag parsed = new Id3v2Tag(new OctoBuffer(tag.toByteArray()));
		assertEquals("cue", ((TextInformationFrame) parsed.findFrame("0CTY")).getText());
		assertEquals("title", ((TextInformationFrame) parsed.findFrame("TIT2")).getText());
		assertNull(parsed.findFrame("PRIV"));
	}
}
