/*
 * Runs TestTags against a local HTTP server that serves page files from the stubs/baidu folder,
 * with the tag server context started alongside. It checks both the extracted rows and their
 * import into the "baidu" category.
 */
package net.taltevan.tags.test;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.taltevan.tags.ITagService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

public class TestTagsTest {

	static HttpServer baiduPages;
	static ClassPathXmlApplicationContext serverContext;

	@BeforeClass
	public static void startServers() throws Exception {
		baiduPages = HttpServer.create(new InetSocketAddress(18081), 0);
		baiduPages.createContext("/", exchange -> {
			// The request path picks the file, so /x is served from stubs/baidu/x.
			byte[] page = Files.readAllBytes(Paths.get("stubs/baidu" + exchange.getRequestURI().getPath()));
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		baiduPages.start();
		serverContext = new ClassPathXmlApplicationContext("net/taltevan/tags/impl/serverContext.xml");
	}

	@AfterClass
	public static void stopServers() {
		serverContext.close();
		baiduPages.stop(0);
	}

	@Test
	public void extractorReadsEveryRowOfThePages() throws Exception {
		TestTags.init();
		StringBuilder strBuf = new StringBuilder();
		for (JSONObject jinfo : TestTags.baiduExtractor.getTagInfos()) {
			strBuf.append(jinfo.getString("tag")).append(":").append(jinfo.getLong("count")).append(";");
		}
		// The expected string follows page row order, not count order, since 321 comes before
		// 5000.
		assertEquals("春节:12345;世界杯:8888;iphone:321;天气预报:5000;春运:4200;java:150;", strBuf.toString());
	}

	@Test
	public void mainImportsThePagesIntoCategoryBaidu() throws Exception {
		TestTags.main(new String[0]);
		// The tagService bean of the running server context must hold what main imported.
		ITagService tagService = (ITagService) serverContext.getBean("tagService");
		assertEquals(8888, tagService.getTagTotal("baidu", "世界杯"));
		// Of the six tags only 春节 and 春运 start with 春, and they are listed highest count first:
		// 12345, then 4200.
		assertEquals("[{\"count\":12345,\"tag\":\"春节\"}, {\"count\":4200,\"tag\":\"春运\"}]",
				tagService.getHints("baidu", "春", 10).toString());
	}
}
