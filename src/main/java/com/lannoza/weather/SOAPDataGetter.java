/*
 * Sends SOAP 1.1 requests with ksoap2 and returns the reply as a list of strings. request() builds
 * a SoapObject from parallel name and value arrays and posts it with HttpTransportSE, using
 * namespace plus method name as the action. It then flattens the reply and calls the IResponser on
 * the calling thread before returning. The single envelope is shared by every call, and the
 * synchronized method lets only one request use it at a time.
 */
package com.lannoza.weather;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPDataGetter implements IDataGetter {

	/**
	 * 服务器地址
	 */
	private final String mServer;
	/**
	 * SOAP信息头的信息类.
	 */
	private final SoapSerializationEnvelope mEnvelope;
	/**
	 * 返回结果的属性名
	 */
	private final String METHOD_GET;
	/**
	 * 命名空间(空间名称)
	 */
	private final String mNameSpace;

	public SOAPDataGetter(String server, String namespace, String method) {
		mServer = server;
		mEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		METHOD_GET = method;
		mNameSpace = namespace;
	}

	@Override
	public synchronized void request(String methodName,
			String[] properties, Object[] valueObject,
			IResponser responser, int timeout) {

		SoapObject soapObject = new SoapObject(mNameSpace, methodName);

		// Parameters are added only when there is at least one name and the two arrays have equal
		// length; otherwise the call is sent with no parameters and no error.
		if (properties != null && properties.length > 0
				&& properties.length == valueObject.length) {
			for (int i = 0; i < properties.length; i++) {
				System.out.println("keys[i]==" + properties[i]
						+ " ,values[i]==" + valueObject[i]);
				soapObject.addProperty(properties[i], valueObject[i]);
			}
		}

		mEnvelope.bodyOut = soapObject;
		// With dotNet set, ksoap2 serialises the request in the form .NET services expect.
		mEnvelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(mServer, timeout);
		ht.debug = true;
		List<String> result = new ArrayList<String>();
		try {
			// call and Parse Result.
			ht.call(mNameSpace + methodName, mEnvelope);

			System.out.println("request dump>>" + ht.requestDump);
			System.out.println("Response dump>>" + ht.responseDump);

			// When the response is empty, no exception is raised; responser is told it failed.
			if (responser != null && mEnvelope.getResponse() != null) {
				// "ReturnAnswer" yields the whole response body as one string; every other method
				// reads the child named by METHOD_GET and adds each of its properties as one
				// element.
				if (methodName.equals("ReturnAnswer")) {
					result.add(mEnvelope.bodyIn.toString());
				} else {
					SoapObject response = (SoapObject) ((SoapObject) mEnvelope.bodyIn)
							.getProperty(METHOD_GET);
					for (int i = 0; i < response.getPropertyCount(); i++) {
						result.add(response.getProperty(i).toString());
					}
				}
				Log.e("tag", "result==" + result.toString());
				responser.onResponse(true, result);
			} else if (responser != null) {
				responser.onResponse(false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (responser != null) {
				responser.onResponse(false, null);
			}
		}
	}
}
