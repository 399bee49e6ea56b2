// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.util.HashMap;
import java.util.Map;

/** Web method name -> its handler. */
final class Registry {
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	void add(String method, Handler handler) {
		handlers.put(method, handler);
	}

	Handler get(String method) {
		return handlers.get(method);
	}
}
