// Stand-in of the platform: stores rows, replacing the row of the same id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
	private static long lastId;

	// a row without an id gets a new one
	public static void save(DynamicObject[] rows) {
		for (DynamicObject row : rows) {
			if (row.getPkValue() == null) {
				row.set("id", ++lastId);
			}
			BusinessDataServiceHelper.table(row.getEntity()).put(row.getPkValue(), row.copy());
		}
	}
}
