// Stand-in of the platform: a grid control.
package kd.bos.form.control;

public abstract class AbstractGrid {
	// keeps the ticked row indexes
	public static class GridState {
		private int[] selectedRows = new int[0];

		public void selectRow(int[] rows) {
			selectedRows = rows;
		}

		public int[] getSelectedRows() {
			return selectedRows;
		}
	}
}
