/*
 * Checks certificates by passing them to the first X509TrustManager from the default
 * TrustManagerFactory, which WeiboApi puts into its TLS context. If no such manager is found, or
 * the factory lookup throws, the delegate stays null. Both checks then throw CertificateException
 * and the accepted issuer list is empty.
 */
package cn.com.belrilio.auth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the platform's default trust store.
 */
final class SystemTrustManager implements X509TrustManager {
	private final X509TrustManager platformManager;

	SystemTrustManager() {
		X509TrustManager found = null;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Still null if no X509TrustManager came back or the lookup threw
		// GeneralSecurityException.
		platformManager = found;
	}

	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platformManager == null) {
			throw new CertificateException("No platform trust manager");
		}
		platformManager.checkClientTrusted(chain, authType);
	}
		
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platformManager == null) {
			throw new CertificateException("No platform trust manager");
		}
		platformManager.checkServerTrusted(chain, authType);
	}
		
	/**
	 * Returns an empty array rather than null when there is no delegate.
	 */
	public final X509Certificate[] getAcceptedIssuers() {
		if (platformManager == null) {
			return new X509Certificate[0];
		}
		return platformManager.getAcceptedIssuers();
	}
}
