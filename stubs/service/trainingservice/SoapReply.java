// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

/** The reply envelopes: ASMX style <MResponse><MResult>json</MResult></MResponse>, or a SOAP Fault. */
final class SoapReply {
	static final String NS = "http://service.example/";

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<soap:Body>";
	private static final String TAIL = "</soap:Body></soap:Envelope>";

	static String result(String method, String json) {
		return HEAD + "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(json)
				+ "</" + method + "Result></" + method + "Response>" + TAIL;
	}

	static String fault(String message) {
		return HEAD + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault>" + TAIL;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
