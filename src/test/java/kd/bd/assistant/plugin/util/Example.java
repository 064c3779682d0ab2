/*
 * Runs ExpenseItemUtils end to end on in-memory platform classes and prints what each call leaves
 * behind. It builds a form view whose "billlistap" list shows three saved bill types and saves a
 * three-level chain of expense items. It then opens a form, links bill types to the root and
 * copies them to the child, ticks rows for a new grandchild and lists the root's descendants. All
 * calls share the static tables of BusinessDataServiceHelper and the id counter of
 * SaveServiceHelper, so later steps read what earlier ones stored.
 */
package kd.bd.assistant.plugin.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ClientViewProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

// A caller's part, run on the platform's stand-in in stubs/.
public class Example {
	public static void main(String[] args) {
		RequestContext.get().setOrgId(100L);
		// the view, its list "billlistap" showing three bill types
		FormView view = new FormView();
		BillList billList = new BillList();
		view.getControls().put("billlistap", billList);
		DynamicObjectCollection rows = billList.getListModel().getQueryResult().getCollection();
		for (String name : new String[] {"Travel", "Expense", "Loan"}) {
			// In a fresh JVM the static counter starts at 0, so these rows get ids 1, 2 and 3, and
			// the items below get 4, 5 and 6.
			rows.add(save("er_billtype", "name", name));
		}
		// a root item, a child and a grandchild
		Object root = save("er_expenseitemedit", "parent_id", null).getPkValue();
		Object child = save("er_expenseitemedit", "parent_id", root).getPkValue();
		Object grandchild = save("er_expenseitemedit", "parent_id", child).getPkValue();

		AbstractFormPlugin plugin = new AbstractFormPlugin() {};
		plugin.setView(view);
		ExpenseItemUtils.showPage(Collections.singletonMap(ExpenseItemUtils.FORM_ID, "er_expenseitemedit"), plugin);
		FormShowParameter shown = view.getShownForms().get(0);
		System.out.println("shown: " + shown.getFormId() + ", " + shown.getOpenStyle().getShowType() + " in " + shown.getOpenStyle().getTargetKey());

		billList.getSelectedRows().add(new ListSelectedRow(rows.get(0).getPkValue()));
		billList.getSelectedRows().add(new ListSelectedRow(rows.get(2).getPkValue()));
		// ExpenseItemUtilsTest expects the root's links to become exactly the ticked rows, here
		// Travel and Loan.
		ExpenseItemUtils.saveRelation4ExpenseItem(new Object[] {root}, view);
		// The target comes first and the source second, so the child takes the root's bill types.
		ExpenseItemUtils.copyRelation(child, root);
		for (Object item : new Object[] {root, child}) {
			System.out.println("relbilltype of " + item + ": " + BusinessDataServiceHelper.loadSingle(item, "er_expenseitemedit", "relbilltype").getString("relbilltype"));
		}

		// a new grandchild with no bill types takes its parent's
		view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
		// The grandchild has no links of its own, so its nearest linked ancestor, the child,
		// supplies rows 0 and 2.
		ExpenseItemUtils.selectedBillType(new Object[] {grandchild}, view);
		System.out.println("rows ticked: " + Arrays.toString(billList.getEntryState().getSelectedRows()) + ", client: " + ((ClientViewProxy) view.getService(IClientViewProxy.class)).getCalls());

		List<String> subLevel = ExpenseItemUtils.getSubLevle(root.toString());
		System.out.println("descendants of " + root + ": " + subLevel + ", in chunks of 1: " + ListUtil.divideList(subLevel, 1));
	}

	private static DynamicObject save(String entity, String name, Object value) {
		DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
		row.set(name, value);
		SaveServiceHelper.save(new DynamicObject[] {row});
		return row;
	}
}
