// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** J20-J25: exams and practice, grading, records, the question bank, scores, online questions. */
final class ExamHandlers {
	private final Store store;

	ExamHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
	}
}
