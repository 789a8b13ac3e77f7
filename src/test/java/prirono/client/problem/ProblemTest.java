/*
 * Checks that a Problem parsed from XML keeps its msgs value, and that a message added later is
 * written after it, comma-separated, when the problem is attached to a node.
 */
package prirono.client.problem;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

public class ProblemTest {

	@Test(timeout = 10000)
	public void aMessageAddedToAParsedProblemIsWrittenOut() throws Exception {
		Problem p = Problem.parse(XmlParser.parse("<problem errno=\"2400\" msgs=\"a\"><pitem problemid=\"connect\"/></problem>"));
		p.addMessage("b");
		XmlNode node = new XmlNode("e");
		Problem.attachTo(node, p);
		assertEquals("a,b", node.findChild("problem", null).expandWithDefault("msgs", null));
	}
}
