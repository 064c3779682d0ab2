// Stand-in of the platform: a form's view.
package kd.bos.form;

public interface IFormView {
	Object getControl(String key);

	void showForm(FormShowParameter showParameter);

	FormShowParameter getFormShowParameter();

	Object getService(Class<?> type);
}
