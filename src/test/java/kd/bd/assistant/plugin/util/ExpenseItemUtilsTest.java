/*
 * Checks ExpenseItemUtils against in-memory platform classes. Each test saves expense items
 * (er_expenseitemedit, chained upward through parent_id) and bill types (er_billtype), and calls
 * one utility. It then reads back the link rows in er_expenseitembill or er_expenseitemlayout, the
 * item's relbilltype text, or what a FormView recorded. The helpers return generated ids, so
 * assertions compare ids rather than names. Tables and the id counter are static and shared by all
 * tests, so each test makes its own items and filters links by their ids instead of counting whole
 * tables.
 */
package kd.bd.assistant.plugin.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ClientViewProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class ExpenseItemUtilsTest {
	private static Object save(String entity, String name, Object value) {
		DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
		row.set(name, value);
		SaveServiceHelper.save(new DynamicObject[] {row});
		return row.getPkValue();
	}

	private static Object item(Object parent) {
		return save("er_expenseitemedit", "parent_id", parent);
	}

	private static Object billType(String name) {
		return save("er_billtype", "name", name);
	}

	/**
	 * QFilter compares a stored reference by its id, so the raw item id matches the link's
	 * expenseitem reference.
	 */
	private static DynamicObject[] links(String entity, Object item) {
		return BusinessDataServiceHelper.load(entity, "", new QFilter[] {new QFilter("expenseitem", "=", item)});
	}

	/**
	 * Reads the id inside each billtype reference; a set makes the assertions ignore link order.
	 */
	private static Set<Object> billTypes(Object item) {
		return Stream.of(links("er_expenseitembill", item)).map(v -> v.get("billtype.id")).collect(Collectors.toSet());
	}

	/**
	 * loadSingle gives null for an unsaved id, which would throw here, so pass only saved items.
	 */
	private static String relBillType(Object item) {
		return BusinessDataServiceHelper.loadSingle(item, "er_expenseitemedit", "").getString("relbilltype");
	}

	private static Set<Object> setOf(Object... values) {
		return new HashSet<>(Arrays.asList(values));
	}

	@Test
	void saveRelationLinksEachItemToEachBillTypeAndSetsTheText() {
		RequestContext.get().setOrgId(7L);
		Object a = item(null), b = item(null), x = billType("X"), y = billType("Y");
		ExpenseItemUtils.saveRelation(new Object[] {a, b}, new Object[] {x, y});
		for (Object item : new Object[] {a, b}) {
			assertEquals(setOf(x, y), billTypes(item));
			for (DynamicObject link : links("er_expenseitembill", item)) {
				// Arrays.asList compares with equals, so the literal types matter: createOrg is
				// expected as the Long 7 set above, enable as the Integer 1 and status as the
				// String "A".
				assertEquals(Arrays.asList(7L, 1, "A"), Arrays.asList(link.get("createOrg"), link.get("enable"), link.get("status")));
			}
			assertEquals("X;Y", relBillType(item));
		}
		Object[] many = Stream.of("1", "2", "3", "4", "5", "6", "7").map(n -> billType(StringUtils.repeat(n, 100))).toArray();
		ExpenseItemUtils.saveRelation(new Object[] {a}, many);
		// Seven names of 100 characters plus six semicolons make 706 characters. The test expects
		// a cut to 600 ending in "...", which falls inside the sixth name, so the text ends
		// "6...".
		assertEquals(600, relBillType(a).length());
		assertTrue(relBillType(a).endsWith("6..."));
	}

	@Test
	void saveLayOutRelationLinksEachItemToEachLayout() {
		Object a = item(null), b = item(null);
		// Layout ids 11 and 12 are never saved; the links hold them as references and "layout.id"
		// reads them back.
		ExpenseItemUtils.saveLayOutRelation(new Object[] {a, b}, new Object[] {11L, 12L});
		for (Object item : new Object[] {a, b}) {
			assertEquals(setOf(11L, 12L), Stream.of(links("er_expenseitemlayout", item)).map(v -> v.get("layout.id")).collect(Collectors.toSet()));
		}
	}

	@Test
	void deleteRelationsRemoveOnlyTheGivenItemsLinks() {
		Object a = item(null), b = item(null), x = billType("X");
		ExpenseItemUtils.saveRelation(new Object[] {a, b}, new Object[] {x});
		ExpenseItemUtils.saveLayOutRelation(new Object[] {a, b}, new Object[] {11L});
		ExpenseItemUtils.deleteRelation4ExpenseItem(new Object[] {a});
		ExpenseItemUtils.deleteLayOutRelation4ExpenseItem(new Object[] {a});
		// Expected counts: a lost both its links, and b kept one of each.
		assertEquals(Arrays.asList(0, 1, 0, 1), Arrays.asList(links("er_expenseitembill", a).length, links("er_expenseitembill", b).length,
				links("er_expenseitemlayout", a).length, links("er_expenseitemlayout", b).length));
	}

	@Test
	void copyRelationGivesTheTargetTheSourcesBillTypes() {
		Object src = item(null), tar = item(null), x = billType("X"), y = billType("Y");
		ExpenseItemUtils.saveRelation(new Object[] {src}, new Object[] {x, y});
		ExpenseItemUtils.copyRelation(tar, src);
		assertEquals(setOf(x, y), billTypes(tar));
		assertEquals("X;Y", relBillType(tar));
	}

	@Test
	void getParentExpenseItemTypeTakesTheNearestAncestorWithBillTypes() {
		Object root = item(null), x = billType("X");
		ExpenseItemUtils.saveRelation(new Object[] {root}, new Object[] {x});
		// Neither the grandchild nor its parent has links, so the search is expected to climb to
		// root's set. The next two lines expect an empty set when there is no parent or no stored
		// item.
		assertEquals(setOf(x), ExpenseItemUtils.getParentExpenseItemType(item(item(root))));
		assertEquals(setOf(), ExpenseItemUtils.getParentExpenseItemType(item(null)));
		assertEquals(setOf(), ExpenseItemUtils.getParentExpenseItemType(-1L));
	}

	@Test
	void getSubLevleFindsDescendantsAtAnyDepth() {
		Object root = item(null), child = item(root), other = item(root), grandchild = item(child);
		// Ids go in and come out as strings; comparing sets leaves the order of descendants
		// unchecked.
		assertEquals(setOf(child.toString(), other.toString(), grandchild.toString()), new HashSet<>(ExpenseItemUtils.getSubLevle(root.toString())));
		assertEquals(Collections.emptyList(), ExpenseItemUtils.getSubLevle(grandchild.toString()));
	}

	@Test
	void showPageOpensTheFormTheParametersName() {
		FormView view = new FormView();
		AbstractFormPlugin plugin = new AbstractFormPlugin() {};
		plugin.setView(view);
		Map<String, Object> params = new HashMap<>();
		ExpenseItemUtils.showPage(params, plugin);
		params.put("formId", "er_a");
		params.put("formType", "2");
		ExpenseItemUtils.showPage(params, plugin);
		// Neither an empty map nor formType "2" is expected to show a form.
		assertEquals(0, view.getShownForms().size());

		params.remove("formType");
		params.put("formName", "A");
		params.put("customParam", Collections.singletonMap("k", "v"));
		ExpenseItemUtils.showPage(params, plugin);
		FormShowParameter shown = view.getShownForms().get(0);
		// Without formType the form opens as a new tab in "_submaintab_" with rights granted,
		// formName as caption and customParam's entries copied in. With no needCallBack there is
		// no close callback.
		assertEquals(Arrays.asList("er_a", "A", ShowType.NewTabPage, "_submaintab_", true, "v"), Arrays.asList(shown.getFormId(), shown.getCaption(),
				shown.getOpenStyle().getShowType(), shown.getOpenStyle().getTargetKey(), shown.isHasRight(), shown.getCustomParams().get("k")));
		assertNull(shown.getCloseCallBack());

		params.put("formType", "7");
		params.put("showType", ShowType.Modal);
		params.put("needCallBack", true);
		ExpenseItemUtils.showPage(params, plugin);
		shown = view.getShownForms().get(1);
		// formType "7" is expected to build a BaseShowParameter and take showType from the map.
		// With needCallBack it registers a callback whose action id is the form id.
		assertTrue(shown instanceof BaseShowParameter);
		assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
		assertEquals("er_a", shown.getCloseCallBack().getActionId());
	}

	/**
	 * Registers the list under "billlistap", the key the utilities are expected to look up. It
	 * shows the bill types in argument order, so a row's index is its position here.
	 */
	private static BillList billList(FormView view, Object... billTypes) {
		BillList list = new BillList();
		view.getControls().put("billlistap", list);
		for (Object billType : billTypes) {
			list.getListModel().getQueryResult().getCollection().add(BusinessDataServiceHelper.loadSingle(billType, "er_billtype", ""));
		}
		return list;
	}

	@Test
	void saveRelation4ExpenseItemReplacesLinksWithTheTickedRows() {
		Object a = item(null), x = billType("X"), y = billType("Y");
		ExpenseItemUtils.saveRelation(new Object[] {a}, new Object[] {x});
		FormView view = new FormView();
		BillList list = billList(view, x, y);
		list.getSelectedRows().add(new ListSelectedRow(y));
		ExpenseItemUtils.saveRelation4ExpenseItem(new Object[] {a}, view);
		assertEquals(setOf(y), billTypes(a));
		// The ticked row replaces the earlier link to x, and the text follows.
		assertEquals("Y", relBillType(a));

		list.getSelectedRows().clear();
		ExpenseItemUtils.saveRelation4ExpenseItem(new Object[] {a}, view);
		assertEquals(setOf(), billTypes(a));
		// With nothing ticked all links go, and the text becomes "" rather than null.
		assertEquals("", relBillType(a));
	}

	@Test
	void selectedBillTypeTicksTheItemsBillTypesOrANewItemsParents() {
		Object root = item(null), child = item(root), x = billType("X"), y = billType("Y"), z = billType("Z");
		ExpenseItemUtils.saveRelation(new Object[] {root}, new Object[] {x, z});
		FormView view = new FormView();
		BillList list = billList(view, x, y, z);
		ClientViewProxy client = (ClientViewProxy) view.getService(IClientViewProxy.class);
		view.getFormShowParameter().setStatus(OperationStatus.EDIT);
		ExpenseItemUtils.selectedBillType(new Object[] {child}, view);
		// In EDIT status an item without links of its own ticks nothing and sends nothing to the
		// client.
		assertEquals(0, list.getEntryState().getSelectedRows().length);
		assertEquals(0, client.getCalls().size());

		view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
		ExpenseItemUtils.selectedBillType(new Object[] {child}, view);
		// In ADDNEW the child inherits root's x and z, rows 0 and 2 of [x, y, z]. They are set in
		// the grid state and sent as one selectRows call.
		assertArrayEquals(new int[] {0, 2}, list.getEntryState().getSelectedRows());
		assertEquals(Arrays.asList("billlistap.selectRows[[0, 2]]"), client.getCalls());

		ExpenseItemUtils.saveRelation(new Object[] {child}, new Object[] {y});
		ExpenseItemUtils.selectedBillType(new Object[] {child}, view);
		// Once the child has its own link to y, that wins over the parent's types, even while
		// still ADDNEW.
		assertArrayEquals(new int[] {1}, list.getEntryState().getSelectedRows());
	}
}
