/*
 * Checks NormalTagService on an in-memory Pigeon engine with prefix word splitting, and setUp
 * gives each test a fresh engine holding the same five adds.
 */
package net.taltevan.tags.impl;

import static org.junit.Assert.assertEquals;

import net.taltevan.pigeon.adapter.MemoryPigeonEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class NormalTagServiceTest {

	NormalTagService service = new NormalTagService();

	@Before
	public void setUp() throws Exception {
		service.setPigeon(new MemoryPigeonEngine());
		service.setWordSplitter(new PrefixWordSplitter());
		service.addTag("java", "all", 2);
		service.addTag("javascript", "all", 5);
		service.addTag("jazz", "all", 1);
		// A second add to "java" sums with the first: 2 + 4 = 6.
		service.addTag("java", "all", 4);
		service.addTag("new york, ny", "all", 3);
	}

	String hints(String word, int num) throws Exception {
		StringBuilder strBuf = new StringBuilder();
		for (JSONObject jhint : service.getHints("all", word, num)) {
			strBuf.append(jhint.getString("tag")).append(":").append(jhint.getLong("count")).append(";");
		}
		return strBuf.toString();
	}

	@Test
	public void totalsAddUpAndUnknownTagsGiveMinusOne() throws Exception {
		assertEquals(6, service.getTagTotal("all", "java"));
		// "jav" is only a prefix of added tags, not a tag itself, so its total is -1, the same as
		// for an unknown tag.
		assertEquals(-1, service.getTagTotal("all", "jav"));
		assertEquals(-1, service.getTagTotal("all", "zzz"));
	}

	@Test
	public void hintsListTagsOfThePrefixHighestFirst() throws Exception {
		assertEquals("java:6;javascript:5;jazz:1;", hints("ja", 10));
		// num caps the list after sorting, so jazz with count 1 is dropped.
		assertEquals("java:6;javascript:5;", hints("ja", 2));
		assertEquals("new york, ny:3;", hints("newyorkn", 10));
		assertEquals("", hints("x", 10));
	}
}
