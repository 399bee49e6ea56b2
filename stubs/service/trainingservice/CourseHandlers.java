// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J14-J17: training arrangements, my lessons, trial courses, the player's study records. */
final class CourseHandlers {
	private final Store store;

	CourseHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
