/*
 * Calls get_app_package_list on the applist SOAP service, sending
 * PFPE_ConstantsBanner.PACKAGE_NAME as apppackagename. Each top-level property of the reply
 * becomes one string, in reply order. Any network, parse or response error returns null instead of
 * throwing.
 */
package com.lorvanix.krishnaphotosuit.addicon;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class getAppPackagename_listbanner_icon extends
        AsyncTask<Void, Void, String[]> {
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @Override
    protected String[] doInBackground(Void... params) {

        // Needed because PFPE_URLsearchBanner calls doInBackground directly, possibly on the main
        // thread, and this stops StrictMode from flagging the network call.
        StrictMode.setThreadPolicy(policy);
        SoapObject request = new SoapObject(
                "ns_applistby_apppackagename",
                "get_app_package_list");
        // 110 is ksoap2's SoapEnvelope.VER11.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                110);
        PropertyInfo unameProp = new PropertyInfo();
        unameProp.setName("apppackagename");
        unameProp.setValue(PFPE_ConstantsBanner.PACKAGE_NAME);
        request.addProperty(unameProp);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                "http://banner-service.example/applist/ws_applist.asmx");

        try {
            androidHttpTransport
                    .call("ns_applistby_apppackagename/get_app_package_list",
                            envelope);
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (XmlPullParserException e) {
            return null;
        }
        try {
            // If the response is not a SoapObject, the cast throws and the method returns null.
            SoapObject resultsRequestSOAP = (SoapObject) envelope
                    .getResponse();
            // A reply with three properties gives a three-element array holding their toString
            // values at indexes 0 to 2. A reply with no properties gives an empty array, not null.
            String[] responcestr_cat = new String[resultsRequestSOAP
                    .getPropertyCount()];
            for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
                responcestr_cat[i] = resultsRequestSOAP.getProperty(i)
                        .toString();
            }
            return responcestr_cat;
        } catch (SoapFault soapFault) {
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Only forwards to super. Nothing here publishes progress.
     */
    @Override
    protected void onProgressUpdate(Void... progress) {
        super.onProgressUpdate(progress);
    }

}
