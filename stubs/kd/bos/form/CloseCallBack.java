// Stand-in of the platform: whom to call back when a form closes.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack {
	private final String actionId;

	public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
		this.actionId = actionId;
	}

	public String getActionId() {
		return actionId;
	}
}
