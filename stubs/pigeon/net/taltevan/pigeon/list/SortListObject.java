/* Stand-in for the Pigeon store: an item of a sorted list. */
package net.taltevan.pigeon.list;

public class SortListObject implements Comparable<SortListObject> {

	String key;
	String objid;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public int compareTo(SortListObject other) {
		int result = key.compareTo(other.key);
		return result != 0 ? result : objid.compareTo(other.objid);
	}
}
