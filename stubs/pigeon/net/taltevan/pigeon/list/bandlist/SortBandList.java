/* Stand-in for the Pigeon store: a sorted list held in memory. */
package net.taltevan.pigeon.list.bandlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

public class SortBandList implements ISortList {

	List<SortListObject> items = new ArrayList<SortListObject>();

	public synchronized void add(SortListObject obj) {
		int pos = Collections.binarySearch(items, obj);
		if (pos < 0)
			items.add(-pos - 1, obj);
	}

	public synchronized void delete(SortListObject obj) {
		int pos = Collections.binarySearch(items, obj);
		if (pos >= 0)
			items.remove(pos);
	}

	public synchronized long getSize() {
		return items.size();
	}

	public synchronized List<SortListObject> getRange(int begin, int num) {
		return new ArrayList<SortListObject>(items.subList(begin, Math.min(begin + num, items.size())));
	}

	public synchronized long getLessOrEqualPos(SortListObject obj) {
		int pos = Collections.binarySearch(items, obj);
		return pos >= 0 ? pos : -pos - 1;
	}
}
