// Stand-in of the platform: a filter on a property path, "=" or "in".
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	// a reference compares by its id
	public boolean test(DynamicObject row) {
		Object actual = row.get(property);
		if (actual instanceof DynamicObject) {
			actual = ((DynamicObject) actual).getPkValue();
		}
		if ("in".equals(cp)) {
			return Arrays.asList((Object[]) value).contains(actual);
		}
		return Objects.equals(value, actual);
	}
}
