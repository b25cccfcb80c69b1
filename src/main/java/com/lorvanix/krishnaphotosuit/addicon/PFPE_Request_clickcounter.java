/*
 * Reports a click to a SOAP web service from a background task. The constructor stores three
 * strings, and doInBackground sends them to clickcount_bypackagename as packagefrom, packageto and
 * type. The task always yields null: network and parse failures return early, and a reply is read
 * and discarded with any error swallowed.
 */
package com.lorvanix.krishnaphotosuit.addicon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
@TargetApi(9)
public class PFPE_Request_clickcounter extends AsyncTask<Void, Void, String> {
	String checkAppOrIcon;
	String package_name,AppPackgeName;
	@SuppressLint("NewApi")
	final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


/**
 * The second argument becomes packagefrom and the first becomes packageto, so callers pass the
 * target first.
 */
public PFPE_Request_clickcounter (String package_name,String PackgeNme, String checkAppOrIcon) {
	this.package_name = package_name ;
	this.AppPackgeName = PackgeNme ;
	this.checkAppOrIcon = checkAppOrIcon;
}
	@Override
	protected String doInBackground(Void... params) {
		// Permits everything under StrictMode on whichever thread runs this, so the network call
		// is not flagged if doInBackground is called directly.
		StrictMode.setThreadPolicy(policy);
		SoapObject request = new SoapObject(
				"ns_allclickcounter",
				"clickcount_bypackagename");

		// 110 is ksoap2's SoapEnvelope.VER11, which is SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

		PropertyInfo unameProp = new PropertyInfo();
		unameProp.setName("packagefrom");
		unameProp.setValue(this.AppPackgeName);
		request.addProperty(unameProp);

		unameProp = new PropertyInfo();
		unameProp.setName("packageto");
		unameProp.setValue(this.package_name);
		request.addProperty(unameProp);

		unameProp = new PropertyInfo();
		unameProp.setName("type");
		unameProp.setValue(this.checkAppOrIcon);
		request.addProperty(unameProp);

		envelope.setOutputSoapObject(request);

		// Encodes the request in the style that .NET ASMX services expect.
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://banner-service.example/ws_allclickcounter.asmx");

		try {
			androidHttpTransport.call("ns_allclickcounter/clickcount_bypackagename",
					envelope);
		} catch (SocketTimeoutException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (XmlPullParserException e) {
			return null;
		}

		try {
			SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();

			// The response is read but not returned
			resultsRequestSOAP.getProperty(0).toString();
		} catch (Exception e) {
		}

		return null;
	}

}
