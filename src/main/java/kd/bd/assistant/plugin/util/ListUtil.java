/*
 * Splits a list into consecutive chunks of splitSize elements, the last possibly shorter; each
 * chunk is a subList view of the input.
 */
package kd.bd.assistant.plugin.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
	//将list平均分成多份
	public static <T> List<List<T>> divideList (List<T> list, int splitSize) {
		List<List<T>> partition = new ArrayList<>(list.size() / splitSize + 1);
		for (int i = 0; i < list.size(); i += splitSize) {
			partition.add(list.subList(i, Math.min(i + splitSize, list.size())));
		}
		return partition;
	}
}
