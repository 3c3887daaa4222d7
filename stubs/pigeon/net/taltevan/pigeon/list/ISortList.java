/* Stand-in for the Pigeon store: a list kept in ascending order of key, then objid. */
package net.taltevan.pigeon.list;

import java.util.List;

public interface ISortList {
	void add(SortListObject obj);

	void delete(SortListObject obj);

	long getSize();

	List<SortListObject> getRange(int begin, int num);

	long getLessOrEqualPos(SortListObject obj);
}
