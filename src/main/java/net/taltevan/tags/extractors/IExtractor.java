/*
 * Contract for sources that produce tag records as JSON objects.
 */
package net.taltevan.tags.extractors;

import java.util.List;

import org.json.JSONObject;

public interface IExtractor {
	List<JSONObject> getTagInfos() throws Exception;
}
