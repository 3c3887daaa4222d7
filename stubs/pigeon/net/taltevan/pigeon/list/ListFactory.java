/* Stand-in for the Pigeon store: the named sorted lists, kept in memory. */
package net.taltevan.pigeon.list;

import java.util.HashMap;
import java.util.Map;

import net.taltevan.pigeon.list.bandlist.SortBandList;

public class ListFactory {

	Map<String, ISortList> lists = new HashMap<String, ISortList>();

	public synchronized ISortList getList(String name, boolean create) {
		ISortList list = lists.get(name);
		if (list == null && create) {
			list = new SortBandList();
			lists.put(name, list);
		}
		return list;
	}
}
