// Stand-in of the platform: the rows a list's query gave.
package kd.bos.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QueryResult {
	private final DynamicObjectCollection collection = new DynamicObjectCollection();

	public DynamicObjectCollection getCollection() {
		return collection;
	}
}
