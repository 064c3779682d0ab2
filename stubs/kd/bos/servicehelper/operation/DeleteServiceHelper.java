// Stand-in of the platform: removes the rows matching every filter.
package kd.bos.servicehelper.operation;

import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
	public static void delete(String entity, QFilter[] filters) {
		BusinessDataServiceHelper.table(entity).values().removeIf(row -> Stream.of(filters).allMatch(f -> f.test(row)));
	}
}
