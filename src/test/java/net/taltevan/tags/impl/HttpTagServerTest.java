/*
 * Starts the server context once for the class and gets a client ITagService from the test
 * context, so each call below goes over HTTP to the served service. Both tests share that server's
 * data.
 */
package net.taltevan.tags.impl;

import static org.junit.Assert.assertEquals;

import java.util.List;

import net.taltevan.tags.ITagService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HttpTagServerTest {

	static ClassPathXmlApplicationContext context;
	static ITagService remote;

	@BeforeClass
	public static void startServer() {
		context = new ClassPathXmlApplicationContext("net/taltevan/tags/impl/serverContext.xml");
		remote = (ITagService) new ClassPathXmlApplicationContext("net/taltevan/tags/test/testContext.xml").getBean("remoteTagService");
	}

	@AfterClass
	public static void stopServer() {
		context.close();
	}

	@Test
	public void remoteCallsReachTheServedTagService() throws Exception {
		remote.addTag("上海 外滩", "city", 3);
		remote.addTag("上海", "city", 5);
		remote.addTag("上海 外滩", "city", 4);
		// The two adds to "上海 外滩" sum to 3 + 4 = 7, while "上海" keeps its own total of 5.
		assertEquals(7, remote.getTagTotal("city", "上海 外滩"));
		List<JSONObject> hints = remote.getHints("city", "上海", 10);
		assertEquals(2, hints.size());
		// Hints for the prefix come highest count first, so 7 precedes 5.
		assertEquals("上海 外滩", hints.get(0).getString("tag"));
		assertEquals(7, hints.get(0).getLong("count"));
		assertEquals("上海", hints.get(1).getString("tag"));
	}

	@Test(expected = Exception.class)
	public void totalOfATagNeverAddedFails() throws Exception {
		remote.getTagTotal("city", "北京");
	}
}
