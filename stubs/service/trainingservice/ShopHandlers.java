// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J18-J19: the course shop, reviews, collecting, the course cart, the payment centre. */
final class ShopHandlers {
	private final Store store;

	ShopHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
