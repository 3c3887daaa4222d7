/*
 * Serves an ITagService over HTTP: start binds a JDK HttpServer on port and routes every path to
 * handle, which parses the UTF-8 request body as form pairs and lets call pick the service method
 * named by the "method" pair. Replies are always status 200, and an exception from call becomes
 * JSON with state "error" and the exception text. tagService and port must be set before start,
 * and stop needs start to have run first, since only start assigns server.
 */
package net.taltevan.tags.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.taltevan.tags.ITagService;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpTagServer implements HttpHandler {

	ITagService tagService;

	public ITagService getTagService() {
		return tagService;
	}

	public void setTagService(ITagService tagService) {
		this.tagService = tagService;
	}

	int port;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		// Only the body is parsed, not the query string, and a repeated name keeps its last value,
		// so "tag=a&tag=b" gives tag b.
		for (NameValuePair nvp : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
			params.put(nvp.getName(), nvp.getValue());
		}
		String responseString;
		try {
			responseString = call(params);
		} catch (Exception e) {
			JSONObject jerror = new JSONObject();
			jerror.put("state", "error");
			jerror.put("message", e.toString());
			responseString = jerror.toString();
		}
		byte[] bytes = responseString.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		// The length is a byte count, not a character count: "上海" is 2 characters but 6 UTF-8
		// bytes.
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String call(Map<String, String> params) throws Exception {
		String method = params.get("method");
		if ("addTag".equals(method)) {
			// A missing or non-numeric count makes Integer.parseInt throw, which handle turns into
			// an error reply.
			tagService.addTag(params.get("tag"), params.get("category"), Integer.parseInt(params.get("count")));
			return "ok";
		} else if ("getHints".equals(method)) {
			JSONObject jresponse = new JSONObject();
			jresponse.put("state", "ok");
			jresponse.put("hints", tagService.getHints(params.get("category"), params.get("word"),
					Integer.parseInt(params.get("num"))));
			return jresponse.toString();
		} else if ("getTagTotal".equals(method)) {
			return "" + tagService.getTagTotal(params.get("category"), params.get("tag"));
		}
		throw new Exception("unknown method:" + method);
	}

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("net/taltevan/tags/impl/serverContext.xml");
	}
}
