// Stand-in of the platform: a plain form view that keeps the forms it shows.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormView implements IFormView {
	private final FormShowParameter formShowParameter = new FormShowParameter();
	private final Map<String, Object> controls = new HashMap<>();
	private final List<FormShowParameter> shownForms = new ArrayList<>();
	private final ClientViewProxy clientViewProxy = new ClientViewProxy();

	public Object getControl(String key) {
		return controls.get(key);
	}

	public Map<String, Object> getControls() {
		return controls;
	}

	/**
	 * Only records the parameter for tests to read; nothing is opened, unlike the platform's view.
	 */
	public void showForm(FormShowParameter showParameter) {
		shownForms.add(showParameter);
	}

	public List<FormShowParameter> getShownForms() {
		return shownForms;
	}

	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	public Object getService(Class<?> type) {
		return type.isInstance(clientViewProxy) ? clientViewProxy : null;
	}
}
