// Stand-in of the platform: one in-memory table an entity; loads hand out copies.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
	private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();

	// the stored rows of an entity, by id
	public static Map<Object, DynamicObject> table(String entity) {
		return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
	}

	public static DynamicObject newDynamicObject(String entity) {
		return new DynamicObject(entity);
	}

	/**
	 * selectProperties is ignored here and whole rows are copied, where the platform loads only
	 * the listed properties.
	 */
	public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
		return table(entity).values().stream().filter(row -> Stream.of(filters).allMatch(f -> f.test(row)))
				.map(DynamicObject::copy).toArray(DynamicObject[]::new);
	}

	public static Map<Object, DynamicObject> loadFromCache(String entity, String selectProperties, QFilter[] filters) {
		Map<Object, DynamicObject> rows = new LinkedHashMap<>();
		for (DynamicObject row : load(entity, selectProperties, filters)) {
			rows.put(row.getPkValue(), row);
		}
		return rows;
	}

	public static DynamicObject loadSingle(Object pk, String entity, String selectProperties) {
		DynamicObject row = table(entity).get(pk);
		return row == null ? null : row.copy();
	}
}
