/*
 * Checks HTTPS hostnames by delegating to the default verifier, which is looked up on each call,
 * so a later replacement of the default takes effect.
 */
package com.letv.component.core.http;

import com.calbedor.hotfixhack.Hack;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class MyHostnameVerifier implements HostnameVerifier {

	MyHostnameVerifier() {
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
