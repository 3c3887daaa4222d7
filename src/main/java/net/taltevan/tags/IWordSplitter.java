/*
 * Contract for turning a tag string into a list of words.
 */
package net.taltevan.tags;

import java.util.List;

public interface IWordSplitter {
	List<String> getWords(String tag) throws Exception;
}
