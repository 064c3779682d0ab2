// Stand-in of the platform: how a base-data form is to be opened.
package kd.bos.base;

import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {
}
