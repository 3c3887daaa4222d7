/* Stand-in for the Pigeon store: an engine that keeps every list in memory. */
package net.taltevan.pigeon.adapter;

import net.taltevan.pigeon.list.ListFactory;

public class MemoryPigeonEngine implements IPigeonEngine {

	ListFactory listFactory = new ListFactory();

	public ListFactory getListFactory() {
		return listFactory;
	}
}
