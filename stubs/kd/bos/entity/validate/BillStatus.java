// Stand-in of the platform: a bill's status.
package kd.bos.entity.validate;

public enum BillStatus {
	A
}
