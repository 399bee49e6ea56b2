// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import com.google.gson.JsonObject;

/** One web method: the request's parameters (strings by name, or JSON null) to the JSON reply. */
interface Handler {
	JsonObject handle(JsonObject params);
}
