// Stand-in of the platform: sends calls to the client.
package kd.bos.form;

public interface IClientViewProxy {
	void invokeControlMethod(String key, String methodName, Object[] args);
}
