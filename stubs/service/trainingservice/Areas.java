// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** Every area's handlers: one line per area class. */
final class Areas {
	static void registerAll(Registry registry, Store store) {
		new AccountHandlers(store).register(registry);
		new InfoHandlers(store).register(registry);
		new CourseHandlers(store).register(registry);
		new ShopHandlers(store).register(registry);
		new ExamHandlers(store).register(registry);
		new BookHandlers(store).register(registry);
		new OrderHandlers(store).register(registry);
	}
}
