// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J27-J31: the book shop, book details, the cart, checkout, delivery addresses. */
final class BookHandlers {
	private final Store store;

	BookHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
