// A small replacement of the ksoap2 SOAP client, written for this project (ksoap2 is not served by any
// package registry): only the members that utils/CallWebService calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.1 envelope: writes bodyOut as the request body and reads the reply into bodyIn.
 * writeRequest and parseResponse are for HttpTransportSE.
 */
public class SoapSerializationEnvelope {
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	/** version: SoapEnvelope.VER11, the only one spoken. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element, or null when it has none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject in = (SoapObject) bodyIn;
		return in.values.isEmpty() ? null : in.getProperty(0);
	}

	/** The request: <Method xmlns="ns"> with one child element per property. */
	public String writeRequest() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI).append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
				.append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\">");
		sb.append("<v:Header /><v:Body>");
		sb.append('<').append(out.name).append(" xmlns=\"").append(escape(out.namespace)).append("\">");
		for (int i = 0; i < out.keys.size(); i++) {
			String key = out.keys.get(i);
			Object value = out.values.get(i);
			if (value == null) {
				sb.append('<').append(key).append(" i:nil=\"true\" />");
				continue;
			}
			String type;
			if (value instanceof String) {
				type = "d:string";
			} else if (value instanceof Integer) {
				type = "d:int";
			} else {
				throw new RuntimeException("Cannot serialize: " + value);
			}
			sb.append('<').append(key).append(" i:type=\"").append(type).append("\">")
					.append(escape(value.toString())).append("</").append(key).append('>');
		}
		sb.append("</").append(out.name).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply envelope: bodyIn becomes a SoapObject for the first element of the body, whose
	 * property 0 is the text of that element's first child. A SOAP Fault throws.
	 */
	public void parseResponse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Bad SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("Bad SOAP reply: no Body");
		}
		Element first = firstChild(body, null);
		if (first == null) {
			bodyIn = null;
			return;
		}
		if ("Fault".equals(first.getLocalName())) {
			Element faultstring = firstChild(first, "faultstring");
			throw new IOException("SOAP Fault: " + (faultstring == null ? "" : faultstring.getTextContent()));
		}
		SoapObject result = new SoapObject(first.getNamespaceURI(), first.getLocalName());
		Element child = firstChild(first, null);
		if (child != null) {
			result.addProperty(child.getLocalName(), child.getTextContent());
		}
		bodyIn = result;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
