/*
 * Implements the tag service on the client side by sending each call as a UTF-8 form POST to one
 * service URL, naming the operation in a "method" field next to its arguments. All calls share one
 * lazily built HTTP client whose pool size comes from maxThread, so that value must be set before
 * the first call to apply. Each operation checks its own response shape: addTag expects the text
 * ok, getHints a JSON object with state ok and a hints array, and getTagTotal a bare digit string.
 * Anything else raises an Exception.
 */
package net.taltevan.tags.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.taltevan.tags.ITagService;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRemoteTagService implements ITagService {

	/**
	 * Endpoint that every request is posted to. It is read on each call, so it can change between
	 * calls.
	 */
	String servicePointUrl;

	public String getServicePointUrl() {
		return servicePointUrl;
	}

	public void setServicePointUrl(String servicePointUrl) {
		this.servicePointUrl = servicePointUrl;
	}

	HttpClient httpClient = null;

	/**
	 * Creates the client on the first call only, so later maxThread changes do not resize it.
	 */
	HttpClient getHttpClient() {
		if (httpClient == null) {
			init();
		}
		return httpClient;
	}

	private void init() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, maxThread);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);

	}

	int maxThread;

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	/**
	 * Posts method=addTag with tag, category and count sent as text, so a count of 5 is sent as
	 * "5". It succeeds only when the trimmed body is exactly ok; otherwise the body is placed in
	 * the exception message.
	 */
	public void addTag(String tag, String category, int count) throws Exception {

		HttpPost httpost = new HttpPost(servicePointUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("method", "addTag"));
		nvps.add(new BasicNameValuePair("tag", tag));
		nvps.add(new BasicNameValuePair("category", category));
		nvps.add(new BasicNameValuePair("count", "" + count));

		httpost.setEntity(new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8));
		HttpResponse response = getHttpClient().execute(httpost);
		HttpEntity entity = response.getEntity();
		String responseString = EntityUtils.toString(entity,org.apache.http.protocol.HTTP.UTF_8);
		if (responseString == null || !responseString.trim().equals("ok")) {
			throw new Exception("server return invalid value:"+responseString);
		}
	}

	/**
	 * Sends the word and the hint limit num. The server's hints array is copied into the returned
	 * list element by element, in array order.
	 */
	public List<JSONObject> getHints(String category, String word, int num)
			throws Exception {
		HttpPost httpost = new HttpPost(servicePointUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("method", "getHints"));
		nvps.add(new BasicNameValuePair("category", category));
		nvps.add(new BasicNameValuePair("word", word));
		nvps.add(new BasicNameValuePair("num", "" + num));

		httpost.setEntity(new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8));
		HttpResponse response = getHttpClient().execute(httpost);
		HttpEntity entity = response.getEntity();
		String responseString = EntityUtils.toString(entity,org.apache.http.protocol.HTTP.UTF_8);
		// A body that is not a JSON object, or has no state field, throws a JSONException here
		// before the state check runs.
		JSONObject jresponse = new JSONObject(responseString);
		if (jresponse.getString("state").equals("ok")) {
			JSONArray jhints = jresponse.getJSONArray("hints");
			Vector result = new Vector();
			for (int i = 0; i < jhints.length(); i++) {
				result.add(jhints.get(i));
			}
			return result;
		} else {
			throw new Exception("server return invalid value.");
		}
	}
	
	public long getTagTotal(String category, String tag) throws Exception {
		HttpPost httpost = new HttpPost(servicePointUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("method", "getTagTotal"));
		nvps.add(new BasicNameValuePair("category", category));
		nvps.add(new BasicNameValuePair("tag", tag));

		httpost.setEntity(new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8));
		HttpResponse response = getHttpClient().execute(httpost);
		HttpEntity entity = response.getEntity();
		String responseString = EntityUtils.toString(entity,org.apache.http.protocol.HTTP.UTF_8);

		// isNumeric accepts only digits, so a negative value such as -1, surrounding whitespace or
		// a trailing newline is rejected. Long.parseLong can still throw on a digit string too
		// long for a long.
		if (StringUtils.isNumeric(responseString)) {
			return Long.parseLong(responseString);
		}else
		{
			throw new Exception("server return invalid value.");
		}
	}
}
