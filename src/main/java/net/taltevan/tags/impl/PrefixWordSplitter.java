/*
 * Splits a tag into each of its prefixes after removing whitespace and commas, so "a b,c" yields
 * "a", "ab", "abc". A null tag throws a NullPointerException.
 */
package net.taltevan.tags.impl;

import java.util.List;
import java.util.Vector;

import net.taltevan.tags.IWordSplitter;

import org.apache.commons.lang.StringUtils;

public class PrefixWordSplitter implements IWordSplitter {

	public List<String> getWords(String tag) throws Exception {
		Vector<String> result = new Vector<String>();
		tag=tag.replaceAll("[\\s,]", "");
		for (int i = 1; i <=tag.length(); i++) {
			result.add(StringUtils.left(tag, i));
		}
		return result;
	}

}
