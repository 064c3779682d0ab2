// Stand-in of the platform: one row of an entity, in memory.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
	private final String entity;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(String entity) {
		this.entity = entity;
	}

	public String getEntity() {
		return entity;
	}

	// "x_id" makes "x" a reference to the row of that id, or none
	public void set(String name, Object value) {
		if (name.endsWith("_id")) {
			DynamicObject ref = new DynamicObject(null);
			ref.set("id", value);
			set(name.substring(0, name.length() - 3), value == null ? null : ref);
		} else {
			values.put(name, value);
		}
	}

	// "x.y" reads y of reference x
	public Object get(String name) {
		int dot = name.indexOf('.');
		if (dot < 0) {
			return values.get(name);
		}
		DynamicObject ref = getDynamicObject(name.substring(0, dot));
		return ref == null ? null : ref.get(name.substring(dot + 1));
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public Object getPkValue() {
		return get("id");
	}

	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(entity);
		copy.values.putAll(values);
		return copy;
	}
}
