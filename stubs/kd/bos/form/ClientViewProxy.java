// Stand-in of the platform: keeps each call sent to the client, as "key.method[args]".
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientViewProxy implements IClientViewProxy {
	private final List<String> calls = new ArrayList<>();

	public void invokeControlMethod(String key, String methodName, Object[] args) {
		calls.add(key + "." + methodName + Arrays.deepToString(args));
	}

	public List<String> getCalls() {
		return calls;
	}
}
