/*
 * Scrapes ranking pages into tag records. getTagInfos fetches each configured URL in order and
 * scans the HTML for ranked entries, collecting one JSON object with tag and count per entry. A
 * single HTTP client is built lazily on the first fetch and shared by all later requests. Its
 * connection cap comes from maxThread, so setMaxThread must be called before the first fetch to
 * take effect.
 */
package net.taltevan.tags.extractors.baidu;

import java.util.List;
import java.util.Vector;

import net.taltevan.tags.extractors.IExtractor;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TopTagExtractors implements IExtractor {

	/**
	 * Page URLs to scrape, read in list order. Each element is cast to String, and a null list
	 * makes getTagInfos throw a NullPointerException.
	 */
	List urls;
	public List getUrls() {
		return urls;
	}
	public void setUrls(List urls) {
		this.urls = urls;
	}
	HttpClient httpClient = null;
	/**
	 * Builds the client on the first call only, so later changes to maxThread do not resize its
	 * pool.
	 */
	HttpClient getHttpClient()
	{
		if(httpClient==null)
		{
			init();
		}
		return httpClient;
	}
	private void init() {
		HttpParams params = new BasicHttpParams();
		// maxThread caps the total pooled connections, so it has to be set before the client
		// exists.
		ConnManagerParams.setMaxTotalConnections(params, maxThread);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only the http scheme is registered, so the configured URLs must use http.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		httpClient=new DefaultHttpClient(cm, params);
		
	}

	int maxThread;

	public int getMaxThread() {
		return maxThread;
	}
	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}
	List<JSONObject> getTopTags(String url)throws Exception
	{
		String html=getContent(url);
		return parseContent(html);
	}
	String getContent(String url) throws Exception
	{
		HttpGet httpGet=new HttpGet(url);
		HttpResponse response=getHttpClient().execute(httpGet);
        HttpEntity entity = response.getEntity();
        // GBK is the fallback charset used when the response declares none.
        String responseString = EntityUtils.toString(entity,"GBK");
        return responseString;
	}
	/**
	 * Walks the HTML with a cursor. Each entry starts at the next class="rank" marker; the tag is
	 * the text of the anchor that follows, and the count is the text of the next <td> cell. A
	 * missing marker ends the scan and returns what has been collected so far. A count that is not
	 * all digits keeps only the text after its first </b>, so "<b>up</b>42" gives 42, and
	 * Long.parseLong throws if what remains is still not a number.
	 */
	List<JSONObject> parseContent(String html) throws Exception
	{
		int curPos=0;
		Vector<JSONObject> result= new Vector<JSONObject>();
		
		while(true)
		{
			JSONObject jinfo=new JSONObject();
			curPos = html.indexOf("class=\"rank\"",curPos);
			if(curPos<0)	break;
			int beginPos=html.indexOf("<a",curPos);
			if(beginPos<0) break;
			beginPos=html.indexOf(">",beginPos);
			if(beginPos<0) break;
			beginPos++;
			int endPos=html.indexOf("</a>",beginPos);
			if(endPos<0) break;
			String tag = html.substring(beginPos,endPos);
			
			beginPos=html.indexOf("<td>",endPos);
			if(beginPos<0) break;
			beginPos=beginPos+4;
			endPos=html.indexOf("</td>",beginPos);
			if(endPos<0) break;
			String todayCount=html.substring(beginPos,endPos);
			if(!StringUtils.isNumeric(todayCount))
			{
				int bpos = todayCount.indexOf("</b>");
				if(bpos<0) break;
				todayCount=todayCount.substring(bpos+4);
			}
			
			long count=Long.parseLong(todayCount);
			
			jinfo.put("tag", tag);
			jinfo.put("count", count);
			result.add(jinfo);
			// Resuming after the count cell stops the next search from matching the same rank
			// marker again.
			curPos=endPos;
		}
		return result;
	}
	public List<JSONObject> getTagInfos() throws Exception {
		Vector<JSONObject> result = new Vector<JSONObject>();
		for(int i=0;i<urls.size();i++)
		{
			String url=(String)urls.get(i);
			result.addAll(getTopTags(url));
		}
		return result;
	}

}
