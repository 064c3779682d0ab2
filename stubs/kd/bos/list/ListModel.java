// Stand-in of the platform: a list's model.
package kd.bos.list;

public class ListModel {
	private final QueryResult queryResult = new QueryResult();

	public QueryResult getQueryResult() {
		return queryResult;
	}
}
