/*
 * Checks PlanConditionManager's filter tables. getList gives the rows of one filter type (1 to 5),
 * and getIndex finds the row that matches the key stored for that type. The first test runs
 * initData and expects each type's default row. The second changes the stored order and time keys
 * and checks that the lookup follows them.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.wj.manager.PlanConditionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The search filter rules NewsMsgFragment reads: R.array rows, the stored keys and their defaults. */
@RunWith(RobolectricTestRunner.class)
public class PlanConditionTest {
	@Test
	public void initDataDefaultsPickTheRowsWhoseValuesAreSent() {
		Context context = RuntimeEnvironment.getApplication();
		PlanConditionManager.initData(context);
		// date 1 day, origin all, order time / sort desc, other_options all, newlst_select recommend
		String[] sent = { "1 今天", "0 全部", "1/1 最新", "0 全部", "1 推荐" };
		// Only type 3 rows carry a second value, the sort direction, so only that type appends
		// value2; its default row reads 1/1 最新.
		for (int type = 1; type <= 5; type++) {
			List<Map<String, Object>> list = PlanConditionManager.getList(context, type);
			Map<String, Object> row = list.get(PlanConditionManager.getIndex(context, list, type));
			assertEquals(sent[type - 1], row.get("value1") + (type == 3 ? "/" + row.get("value2") : "") + " " + row.get("short_text"));
		}
	}

	@Test
	public void getIndexFollowsTheStoredKeyAndGivesMinusOneForAnUnknownKey() {
		Context context = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> orders = PlanConditionManager.getList(context, 3);
		PlanConditionManager.setOrderBy("asc");
		assertEquals("1/0", orders.get(PlanConditionManager.getIndex(context, orders, 3)).get("value1") + "/"
				+ orders.get(PlanConditionManager.getIndex(context, orders, 3)).get("value2"));
		PlanConditionManager.setTimeDomain("yesterday");
		// An unknown time key matches no row, so getIndex gives -1 rather than falling back to a
		// default.
		assertEquals(-1, PlanConditionManager.getIndex(context, PlanConditionManager.getList(context, 1), 1));
	}
}
