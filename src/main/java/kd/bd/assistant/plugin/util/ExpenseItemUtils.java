/*
 * Opens platform forms from a parameter map and keeps the links between expense items and bill
 * types or layouts, stored as er_expenseitembill and er_expenseitemlayout records. showPage picks
 * showWebForm or showWebBase by formType, and both hand caption, close callback, custom parameters
 * and display to openPage. saveRelation4ExpenseItem deletes an item's existing bill-type links and
 * then writes one link per item and type pair through saveRelation, which always ends by rewriting
 * each item's relbilltype text in updateBillTypeStr. selectedBillType reads the links back and
 * ticks the matching rows of the billlistap list, falling back to the nearest ancestor's types for
 * a single new item.
 */
package kd.bd.assistant.plugin.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.validate.BillStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ExpenseItemUtils {
	private static final Log logger = LogFactory.getLog(ExpenseItemUtils.class);

	
	private ExpenseItemUtils() {}
	
	/**
	 * Keys that showPage and openPage read from the caller's parameter map.
	 */
	public static final String FORM_ID = "formId";
	
	public static final String FORM_NAME = "formName";
	
	public static final String SHOW_TYPE = "showType";
	
	public static final String NEED_CALLBACK = "needCallBack";

	public static final String FORM_TYPE = "formType";
	
	public static final String WEB_LIST_TEMPLATE = "bos_list";
	
	public static final String WEB_TREE_LIST_TEMPLATE = "bos_treelist";
	
	public static final String MOBILE_ER_LIST_BILL_TEMPLATE = "er_billtemplate";
	
	public static final String MOBILE_ER_LIST_BASE_TEMPLATE = "er_basetemplate";
	
	/**
	 * Target key given to the open style by both showWebForm and showWebBase.
	 */
	public static final String TARGET_KEY = "_submaintab_";
	
	public static final String CUSTOM_PARAM = "customParam";
	
	
	
	/**
	 * Returns without doing anything when formId is absent. formType defaults to "1" and must be a
	 * String when present. Only "1" and "7" open a form; any other value does nothing.
	 */
	public static void showPage(Map<String, Object> paramMap, AbstractFormPlugin formPlugin) {
		if (paramMap.get(FORM_ID) == null) {
			return;
		}
		
		String formType = "1";
		if (paramMap.get(FORM_TYPE) != null) {
			formType = (String) paramMap.get(FORM_TYPE);
		}
		
		
		
		switch (formType) {
		    //web表单
		    case "1":
		    	showWebForm(paramMap, formPlugin);
		    	break;
		    //基础资料
		    case "7":
		    	showWebBase(paramMap, formPlugin);
		    	break;
		    default:
		    
		}
		
	}

	/**
	 * The SHOW_TYPE entry must be a ShowType when present, otherwise the form opens as a new tab
	 * page.
	 */
	public static void showWebForm(Map<String, Object> paramMap, AbstractFormPlugin formPlugin) {
		String formId = (String) paramMap.get(FORM_ID);
		FormShowParameter showParameter = new FormShowParameter();		
		showParameter.setFormId(formId);
		
		ShowType showType = (ShowType) ObjectUtils.defaultIfNull(paramMap.get(SHOW_TYPE), ShowType.NewTabPage);
		showParameter.getOpenStyle().setShowType(showType);
		showParameter.getOpenStyle().setTargetKey(TARGET_KEY);

		openPage(showParameter, paramMap, formPlugin);
		
	}
	
	/**
	 * Same steps as showWebForm, but builds a BaseShowParameter so the target opens as a base-data
	 * form.
	 */
	public static void showWebBase(Map<String, Object> paramMap, AbstractFormPlugin formPlugin) {
		String formId = (String) paramMap.get(FORM_ID);
		BaseShowParameter showParameter = new BaseShowParameter();		
		showParameter.setFormId(formId);
		
		ShowType showType = (ShowType) ObjectUtils.defaultIfNull(paramMap.get(SHOW_TYPE), ShowType.NewTabPage);
		showParameter.getOpenStyle().setShowType(showType);
		showParameter.getOpenStyle().setTargetKey(TARGET_KEY);
		
		openPage(showParameter, paramMap, formPlugin);
		
	}
	
	/**
	 * Shared final step for both show methods, applied after the show type and target key are set.
	 */
	private static void openPage(FormShowParameter showParameter, Map<String, Object> paramMap, AbstractFormPlugin formPlugin) {
		//设置标题
		if (paramMap.get(FORM_NAME) != null) {
			showParameter.setCaption((String) paramMap.get(FORM_NAME));
		}
		
		//如果参数需要回调，则设置回调参数
		Boolean needCallBack = (Boolean) ObjectUtils.defaultIfNull(paramMap.get(NEED_CALLBACK), false);
		String formId = (String) paramMap.get(FORM_ID);
		if (needCallBack) {
			// The callback's action id is the formId, so the calling plugin can tell which form
			// closed by that key.
			showParameter.setCloseCallBack(new CloseCallBack(formPlugin, formId));
		}
		
		//如果存在自定义参数，则设置自定义参数
		if (paramMap.get(CUSTOM_PARAM) != null) {
			Map customParam = (Map) paramMap.get(CUSTOM_PARAM);
			// Custom parameters are merged into the ones the parameter already holds, and on equal
			// keys the map's values win.
			showParameter.getCustomParams().putAll(customParam);
		}
		
		showParameter.setHasRight(true);
		
		formPlugin.getView().showForm(showParameter);
		
	}
	
	
	/***
	 * 保存费用项目与单据类型的关系
	 * @param expenseItemPks 费用项目主键
	 * @param view 当前表单
	 */
	public static void saveRelation4ExpenseItem(Object[] expenseItemPks, IFormView view) {
		// With an empty key array nothing runs, not even the delete. Otherwise the old links are
		// removed before the selected rows are written, so the result replaces the links instead
		// of adding to them.
		if (expenseItemPks.length > 0) {
			BillList assignList = (BillList) view.getControl("billlistap");
			ListSelectedRowCollection selectedRows = assignList.getSelectedRows();
			//先删除原有数据
			deleteRelation4ExpenseItem(expenseItemPks);
			//保存费用项目与单据类型关系
			if (!selectedRows.isEmpty()) {
				saveRelation(expenseItemPks, selectedRows);
			} else {
				// No rows are ticked: the links are already deleted, so only the relbilltype text
				// is cleared to an empty string.
				updateBillTypeStr(expenseItemPks, new Object[0]);
			}
		}

	}

	/**
	 * 删除原有费用项目与单据类型的关系
	 * @param expenseItemPks 费用项目主键
	 */
	public static void deleteRelation4ExpenseItem(Object[] expenseItemPks) {
		//先删除原有数据
		DeleteServiceHelper.delete("er_expenseitembill", new QFilter[] {new QFilter("expenseitem.id", "in", expenseItemPks)});
	}

	/**
	 * 删除原有与单据样式的关系
	 * @param expenseItemPks
	 */
	public static void deleteLayOutRelation4ExpenseItem(Object[] expenseItemPks) {
		//先删除原有数据
		DeleteServiceHelper.delete("er_expenseitemlayout", new QFilter[] {new QFilter("expenseitem.id", "in", expenseItemPks)});
	}

	/**
	 * Turns the ticked list rows into their primary keys for the public overload.
	 */
	private static void saveRelation(Object[] expenseItemPks, ListSelectedRowCollection selectedRows) {
		if (!selectedRows.isEmpty()) {
			saveRelation(expenseItemPks, selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList()).toArray());
		}
	}

	/**
	 * 保存关系
	 * @param expenseItemPks 费用项目
	 * @param billTypePks 单据类型
	 */
	public static void saveRelation(Object[] expenseItemPks, Object[] billTypePks) {
		// Builds the cross product of items and types. For example, 2 items and 3 types give 6
		// records, each stamped with the current org, enable 1 and status A. Existing links are
		// not removed here, so callers that want to replace links delete first.
		if (billTypePks.length > 0) {
			
			List<DynamicObject> relationColl = new ArrayList<>();
			for (Object expenseItemId : expenseItemPks) {
				for (Object billTypePK : billTypePks) {
					DynamicObject expenseItembill = BusinessDataServiceHelper.newDynamicObject("er_expenseitembill");
					expenseItembill.set("expenseitem_id", expenseItemId);	
					expenseItembill.set("billtype_id", billTypePK);
					expenseItembill.set("createOrg", RequestContext.get().getOrgId());
					expenseItembill.set("enable", 1);
					expenseItembill.set("status", BillStatus.A.toString());
					relationColl.add(expenseItembill);
				}
			}
			//批量保存
			SaveServiceHelper.save(relationColl.toArray(new DynamicObject[0]));
		}
		// Runs even when no types were given, which writes an empty relbilltype to every item.
		updateBillTypeStr(expenseItemPks, billTypePks);
		
	}
	
	/**
	 * 保存单据样式
	 * @param expenseItemPks
	 * @param layOutPks
	 */
	public static void saveLayOutRelation(Object[] expenseItemPks, Object[] layOutPks) {
		// Same cross product as saveRelation, but the item's relbilltype text is not refreshed and
		// earlier links are not deleted.
		if (layOutPks.length > 0) {
			
			List<DynamicObject> relationColl = new ArrayList<>();
			for (Object expenseItemId : expenseItemPks) {
				for (Object layOutid : layOutPks) {
					DynamicObject expenseItemLayout = BusinessDataServiceHelper.newDynamicObject("er_expenseitemlayout");
					expenseItemLayout.set("expenseitem_id", expenseItemId);	
					expenseItemLayout.set("layout_id", layOutid);
					expenseItemLayout.set("createOrg", RequestContext.get().getOrgId());
					expenseItemLayout.set("enable", 1);
					expenseItemLayout.set("status", BillStatus.A.toString());
					relationColl.add(expenseItemLayout);
				}
			}
			//批量保存
			SaveServiceHelper.save(relationColl.toArray(new DynamicObject[0]));
		}
	}

	/**
	 * 更新可用的单据类型到费用项目
	 * @param expenseItemPks 费用项目
	 * @param billTypePks 单据类型
	 */
	private static void updateBillTypeStr(Object[] expenseItemPks, Object[] billTypePks) {
		// Joins the type names with ";" and caps the text at 600 characters. A 650-character join
		// keeps 597 characters and adds "...", which gives exactly 600.
		String billTypeStr = "";
		if (billTypePks.length > 0) {
			Map<Object, DynamicObject> billTypes = BusinessDataServiceHelper.loadFromCache("er_billtype", "name", new QFilter[] {new QFilter("id", "in", billTypePks)});
			List<String> billTypeNames = billTypes.values().stream().map(v -> v.getString("name")).collect(Collectors.toList());
			billTypeStr = StringUtils.join(billTypeNames,";");
	        if(billTypeStr.length() > 600)	{						
				billTypeStr = billTypeStr.substring(0, 597).concat("...");
	        }
		}
		
		
		// Every listed item receives the same text. An empty type array leaves it as an empty
		// string.
		DynamicObject[] expenseItems = BusinessDataServiceHelper.load("er_expenseitemedit", "id,relbilltype", new QFilter[] { new QFilter("id", "in", expenseItemPks) });
		for (DynamicObject expenseItem : expenseItems) {
        	expenseItem.set("relbilltype", billTypeStr);						
		}
		SaveServiceHelper.save(expenseItems);
	}
	
	
	/***
	 * 复制关系
	 * @param tarPk
	 * @param srcPk
	 */
	public static void copyRelation(Object tarPk, Object srcPk) {
		// Reads the source item's bill types and adds them to the target through saveRelation. The
		// target's older links stay, but its relbilltype text then lists only the copied types.
		QFilter[] filters = new QFilter[] {new QFilter("expenseitem", "=", srcPk)};
		Map<Object, DynamicObject> relations = BusinessDataServiceHelper.loadFromCache("er_expenseitembill", "billtype", filters);
		Object[] billTypePks = relations.values().stream().map(v -> v.get("billtype.id")).collect(Collectors.toList()).toArray();
		ExpenseItemUtils.saveRelation(new Object[] {tarPk}, billTypePks);
	}
	/***
	 * 勾选费用项目已关联的单据类型
	 * @param expenseItems
	 */
	public static void selectedBillType(Object[] expenseItems, IFormView view) {
		// Collects the bill-type keys already linked to any of the given items.
		DynamicObject[] relation = BusinessDataServiceHelper.load("er_expenseitembill", "billtype.id", new QFilter[] { new QFilter("expenseitem.id", "in", expenseItems)});
		Set<Object> billTypeSet = Stream.of(relation).map(v -> v.getDynamicObject("billtype").getPkValue()).collect(Collectors.toSet());
		
		//如果是新增状态且没有关联单据类型，则默认取上级的单据类型
		OperationStatus billStatus = view.getFormShowParameter().getStatus();
		// The ancestor fallback applies only to a form opened in add-new status, for exactly one
		// item, when that item has no links of its own.
		if (billStatus != null && OperationStatus.ADDNEW.equals(billStatus) && billTypeSet.isEmpty() && expenseItems.length == 1) {
			billTypeSet = getParentExpenseItemType(expenseItems[0]);
		}
				
		sendAction(view, billTypeSet);
	}
	
	
	/**
	 * 逐级向上获取最近的上级费用项目关联的单据类型
	 * @param expenseItemPk
	 */
	public static Set<Object> getParentExpenseItemType(Object expenseItemPk) {
		// Climbs the parent chain until an ancestor with links is found. For C under B under A,
		// with B unlinked and A linked to {x, y}, it returns {x, y}. It returns an empty set when
		// the item is not found or no ancestor has links.
		DynamicObject expenseItem = BusinessDataServiceHelper.loadSingle(expenseItemPk, "er_expenseitemedit", "parent.id");
		if (expenseItem == null) {
			return new HashSet<>(0);
		}
		
		DynamicObject parent = expenseItem.getDynamicObject("parent");
		if (parent != null) {
			DynamicObject[] relation = BusinessDataServiceHelper.load("er_expenseitembill", "billtype.id", new QFilter[] { new QFilter("expenseitem.id", "=", parent.getPkValue())});
			if (relation.length > 0) {
				return Stream.of(relation).map(v -> v.getDynamicObject("billtype").getPkValue()).collect(Collectors.toSet());	
			} else {
				return getParentExpenseItemType(parent.getPkValue());
			}
		}
		
		return new HashSet<>(0);
	}
	
	
	/***
	 * 勾选单据类型
	 * @param view
	 * @param billTypeSet
	 */
	private static void sendAction(IFormView view,  Set<Object> billTypeSet) {
		// An empty set leaves the current selection untouched. Rows match by primary key and only
		// among the rows in the list's current query result, and their positions in that
		// collection become the selected indexes.
		if (!billTypeSet.isEmpty()) {
			BillList assignList = (BillList) view.getControl("billlistap");
			AbstractGrid.GridState entryState = assignList.getEntryState();
			DynamicObjectCollection lists = assignList.getListModel().getQueryResult().getCollection();

			List<Integer> selectIndex = new ArrayList<>();
			for (int i = 0; i < lists.size(); i++) {
				if (billTypeSet.contains(lists.get(i).getPkValue())) {
					selectIndex.add(i);
				}
			}
			int[] selectIndexs = selectIndex.stream().mapToInt(Integer::valueOf).toArray();
			entryState.selectRow(selectIndexs);

			// 同时在客户端勾选对应行
			IClientViewProxy clientViewProxy = (IClientViewProxy) view.getService(IClientViewProxy.class);
			// The server-side grid state was set above, and this call ticks the same indexes in
			// the browser so the two agree.
			clientViewProxy.invokeControlMethod("billlistap", "selectRows", new Object[] { selectIndexs });
		}
	}

	/**
	 * 递归获得子级
	 * @param expItemid
	 * @return
	 */
	public static List<String> getSubLevle(String expItemid) {
		// Returns the ids of all descendants, and each non-leaf child's descendants come before
		// the child itself. For children A (with child A1) and B, the result is [A1, A, B]. The id
		// must parse as a long.
		logger.info(String.format("调用getSubLevle(%s)", expItemid));
		DynamicObject[] expItemDyms = BusinessDataServiceHelper.load("er_expenseitemedit", "id,isleaf,parent", new QFilter[] { new QFilter("parent.id", "=", Long.valueOf(expItemid)) });
		List<String> expItems = new ArrayList<>(expItemDyms.length);

		for (DynamicObject expItemDym : expItemDyms) {
			boolean ifLeaf = expItemDym.getBoolean("isleaf");
			if (!ifLeaf) {
				List<String> subLevle = getSubLevle(expItemDym.getPkValue().toString());
				if (!subLevle.isEmpty()) {
					expItems.addAll(subLevle);
				}
			}
			expItems.add(expItemDym.getPkValue().toString());
		}

		return expItems;
	}
	
	
}
