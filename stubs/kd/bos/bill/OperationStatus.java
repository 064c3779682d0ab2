// Stand-in of the platform: what a form was opened for.
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW, EDIT
}
