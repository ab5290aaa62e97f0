/*
 * Subclass that adds no behaviour: its one constructor passes the trust store straight to the
 * Apache SSLSocketFactory, and the checked exceptions for algorithm, key management, key store and
 * key recovery failures propagate to the caller.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS sockets for the https scheme that trust the certificates of the given trust store, or the
 * system's trusted CAs when it is null; host names are checked by the verifier the caller sets.
 */
public class HttpSSLSocketFactory extends SSLSocketFactory {

	public HttpSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}
