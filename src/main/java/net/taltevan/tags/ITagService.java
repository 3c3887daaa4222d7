/*
 * Contract for adding counts to tags per category, listing hints for a word, and reading a tag's
 * total.
 */
package net.taltevan.tags;

import java.util.List;

import org.json.JSONObject;

public interface ITagService {
	void addTag(String tag,String category,int count) throws Exception;
	List<JSONObject> getHints(String category,String word,int num) throws Exception;
	long getTagTotal(String category,String tag) throws Exception;

}
