// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J8-J13: the home tab's information screens: notices, news, forum, students' voice, help, instructors, training information. */
final class InfoHandlers {
	private final Store store;

	InfoHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
