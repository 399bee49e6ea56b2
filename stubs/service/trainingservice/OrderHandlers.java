// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J32-J33, J26: orders, after-sales and the chat room. */
final class OrderHandlers {
	private final Store store;

	OrderHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
