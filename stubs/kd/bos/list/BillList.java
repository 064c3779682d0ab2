// Stand-in of the platform: a list of bills, its ticked rows and the rows it shows.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.AbstractGrid;

public class BillList {
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
	private final AbstractGrid.GridState entryState = new AbstractGrid.GridState();
	private final ListModel listModel = new ListModel();

	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	public AbstractGrid.GridState getEntryState() {
		return entryState;
	}

	public ListModel getListModel() {
		return listModel;
	}
}
