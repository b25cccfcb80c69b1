/*
 * Replacement for ksoap2's HttpTransportSE (no registry here serves ksoap2): call() POSTs the
 * envelope's request as a SOAP 1.1 message, each property an element in the request's namespace, over HttpURLConnection (so the JVM's proxy settings
 * apply) and parses the reply with org.xmlpull into the envelope: the first element inside the
 * Body's response element becomes the result, or a soap:Fault becomes a SoapFault.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request(envelope));
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.bodyIn = reply(parser);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private static byte[] request(SoapSerializationEnvelope envelope) throws IOException {
        SoapObject body = envelope.bodyOut;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        xml.setPrefix("", body.namespace);
        xml.startTag(body.namespace, body.name);
        for (int i = 0; i < body.getPropertyCount(); i++) {
            PropertyInfo property = body.properties.get(i);
            xml.startTag(body.namespace, property.name);
            if (property.value != null) {
                xml.text(property.value.toString());
            }
            xml.endTag(body.namespace, property.name);
        }
        xml.endTag(body.namespace, body.name);
        xml.endTag(ENV, "Body").endTag(ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    /** Reads the reply up to the Body, then its fault or the result inside the response element. */
    private static Object reply(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the reply");
            }
        }
        parser.nextTag();
        if ("Fault".equals(parser.getName())) {
            SoapObject fault = (SoapObject) element(parser, true);
            return new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
        }
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return null;
        }
        return element(parser, true);
    }

    private static Object element(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(parser.getName());
                child.setValue(element(parser, false));
                object.addProperty(child);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        // The top element always comes back as a SoapObject. A child with no children of its own
        // becomes its trimmed text as a String, whereas ksoap2 gives such values as SoapPrimitive
        // objects, so a cast to SoapPrimitive that works with the library fails here.
        return asObject || object.getPropertyCount() > 0 ? object : text.toString().trim();
    }

    private static String text(SoapObject object, String name) {
        for (PropertyInfo property : object.properties) {
            if (name.equals(property.name)) {
                return String.valueOf(property.value);
            }
        }
        return "";
    }
}
