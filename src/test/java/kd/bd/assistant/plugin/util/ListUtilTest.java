/*
 * Checks that ListUtil.divideList cuts [1, 2, 3, 4, 5] by 2 into [1, 2], [3, 4] and a shorter [5].
 */
package kd.bd.assistant.plugin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ListUtilTest {
	@Test
	void divideListCutsChunksOfTheGivenSizeTheLastShorter() {
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)),
				ListUtil.divideList(Arrays.asList(1, 2, 3, 4, 5), 2));
	}
}
