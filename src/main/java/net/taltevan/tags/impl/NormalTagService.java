/*
 * Keeps tag counts in sorted lists supplied by a pigeon engine. A per-category "_total" list holds
 * each tag as a key with its running total as the object id, and one list per word, named
 * category_word, holds the tag under a key encoded from its count. addTag reads the current total,
 * rewrites the total entry, and then moves the tag's entry in the list of each word the splitter
 * produces. getHints reads the first num entries of a word's list and decodes each key back into a
 * count. pigeon and wordSplitter must both be set before any call.
 */
package net.taltevan.tags.impl;

import java.util.List;
import java.util.Vector;

import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;
import net.taltevan.tags.ITagService;
import net.taltevan.tags.IWordSplitter;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class NormalTagService implements ITagService {

	IPigeonEngine pigeon;
	IWordSplitter wordSplitter;

	public IWordSplitter getWordSplitter() {
		return wordSplitter;
	}

	public void setWordSplitter(IWordSplitter wordSplitter) {
		this.wordSplitter = wordSplitter;
	}

	public IPigeonEngine getPigeon() {
		return pigeon;
	}

	public void setPigeon(IPigeonEngine pigeon) {
		this.pigeon = pigeon;
	}

	/**
	 * Synchronized with getHints, so reading the old total and rewriting both lists cannot
	 * interleave with another add or a hint read. A new tag (total -1) gets the given count. For
	 * an existing tag with total 10 and count 3, the "10" entry is deleted, a "13" entry is added,
	 * and its word entries move from 10 to 13.
	 */
	public synchronized void addTag(String tag, String category, int count)
			throws Exception {
		long total = getTagTotal(category, tag);
		if (total < 0) {
			ISortList totalList = pigeon.getListFactory().getList(category + "_total", true);
			SortListObject sobj = new SortListObject();
			sobj.setKey(tag);
			sobj.setObjid("" + count);
			totalList.add(sobj);
			// A new tag passes 0 as its old count, so the delete step targets a zero-count entry
			// before the real one is added.
			updateTagParts(category, tag, 0, count);
		} else {
			ISortList totalList = pigeon.getListFactory().getList(category + "_total", true);
			SortListObject sobj = new SortListObject();
			sobj.setKey(tag);
			sobj.setObjid("" + total);
			totalList.delete(sobj);
			sobj.setObjid("" + (total + count));
			totalList.add(sobj);
			// Totals are narrowed to int for the word lists, so counts beyond the int range wrap.
			updateTagParts(category, tag, (int) total, (int) total + count);
		}
	}

	/**
	 * For each word of the tag, deletes the entry keyed by the old count and adds one keyed by the
	 * new count. Both entries use the tag as object id, and both counts are encoded by
	 * getRevertComparableString at width 8.
	 */
	private void updateTagParts(String category, String tag, int oldCount,
			int newCount) throws Exception {
		List<String> words = wordSplitter.getWords(tag);
		for (String word : words) {
			try {
				if(word.contains(" "))
				{
					System.out.println("magic");
				}
				ISortList wordList = pigeon.getListFactory().getList( 
						category + "_" + word, true);
				SortListObject oldObj = new SortListObject();
				oldObj.setKey(CommonTools.getRevertComparableString(oldCount, 8));
				oldObj.setObjid(tag);
				wordList.delete(oldObj);
				SortListObject newObj = new SortListObject();
				newObj.setKey(CommonTools.getRevertComparableString(newCount, 8));
				newObj.setObjid(tag);
				wordList.add(newObj);
				
			}catch(Exception e)
			{
				// A failure on one word is printed and skipped, so the remaining words are still
				// updated and addTag does not fail.
				System.out.printf("category=%s,word=%s,oldCount=%d,count=%d",category,word,oldCount,newCount);
			}
		}
	}

	public synchronized List<JSONObject> getHints(String category, String word,
			int num) throws Exception {
		ISortList wordList = pigeon.getListFactory().getList( category + "_"
				+ word, true);
		// num is clamped to the list size, so asking for 10 hints from a 4-entry list reads 4.
		if (num > wordList.getSize())
			num = (int) wordList.getSize();
		List<SortListObject> lst = wordList.getRange(0, num);
		Vector<JSONObject> result = new Vector<JSONObject>();
		for (SortListObject sobj : lst) {
			JSONObject jobj = new JSONObject();
			// Keys are decoded with the same width of 8 that updateTagParts used to write them.
			long count = CommonTools.getRevertedNum(sobj.getKey(), 8);
			jobj.put("count", count);
			jobj.put("tag", sobj.getObjid());
			result.add(jobj);
		}
		return result;
	}

	/**
	 * Finds the position getLessOrEqualPos returns for a probe keyed by the tag, then checks that
	 * the entry at that position has exactly this key. It returns -1 when the position is
	 * negative, lies past the end of the list, or holds a different key.
	 */
	public long getTagTotal(String category, String tag) throws Exception {
			try{
				ISortList sortList = pigeon.getListFactory().getList( category
					+ "_total", true);
			
			SortListObject sobj = new SortListObject();
			sobj.setKey(tag);
			sobj.setObjid("0");
			long pos= sortList.getLessOrEqualPos(sobj);
			if(pos<0) return -1;
			if(pos>=sortList.getSize()) return -1;
			
			List<SortListObject> lst = sortList.getRange((int)pos, 1);
			if (lst.size() != 1)
				throw new Exception("internal error");
			SortListObject sortObj = lst.get(0);
			if (!StringUtils.equals(tag, sortObj.getKey())) {
				return -1;
			}
			String total = sortObj.getObjid();
			// A stored total that is not all digits is raised as an error instead of being parsed.
			if (!StringUtils.isNumeric(total)) {
				throw new Exception("internal error");
			}
			long ltotal = Long.parseLong(total);
			return ltotal;
			}catch(Exception e)
			{
				// Errors are printed and then rethrown unchanged, so callers still see the
				// failure.
				e.printStackTrace();
				throw e;
			}
	}
}
