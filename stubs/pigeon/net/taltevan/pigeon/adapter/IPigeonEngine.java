/* Stand-in for the Pigeon store: the engine that hands out its lists. */
package net.taltevan.pigeon.adapter;

import net.taltevan.pigeon.list.ListFactory;

public interface IPigeonEngine {
	ListFactory getListFactory();
}
