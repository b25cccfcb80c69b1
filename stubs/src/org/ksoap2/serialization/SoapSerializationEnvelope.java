/*
 * Replacement for ksoap2's SoapSerializationEnvelope (no registry here serves ksoap2): holds the
 * request that HttpTransportSE sends and the reply it parsed. With dotNet set, the request's
 * properties are written in the request's namespace, as .NET services expect.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope {
    public boolean dotNet;
    public final int version;
    public SoapObject bodyOut;
    /** The reply's result element, or the SoapFault the reply carried. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}
