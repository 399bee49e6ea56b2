// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * A parsed request: the method is the local name of the body's element, each of its child elements a
 * parameter by local name, its text as a string (ints too), or null where it is marked nil.
 */
final class SoapRequest {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	final String method;
	final JsonObject params;

	private SoapRequest(String method, JsonObject params) {
		this.method = method;
		this.params = params;
	}

	static SoapRequest parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		Element body = firstChild(envelope, "Body");
		Element call = body == null ? null : firstChild(body, null);
		if (call == null) {
			throw new IllegalArgumentException("no method in the SOAP body");
		}
		JsonObject params = new JsonObject();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element param = (Element) n;
			// ksoap2 marks a null value i:null="true" in SOAP 1.1, i:nil="true" in 1.2
			if ("true".equals(param.getAttributeNS(XSI, "nil")) || "true".equals(param.getAttributeNS(XSI, "null"))) {
				params.add(param.getLocalName(), JsonNull.INSTANCE);
			} else {
				params.addProperty(param.getLocalName(), param.getTextContent());
			}
		}
		return new SoapRequest(call.getLocalName(), params);
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
