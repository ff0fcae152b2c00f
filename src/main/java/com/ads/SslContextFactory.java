/*
 * Builds a TLS SSLContext that trusts only the certificates embedded below as PEM text. The steps
 * are: parse the text with an X.509 CertificateFactory, put each certificate into an empty
 * in-memory KeyStore of the platform default type, build trust managers from that store, and
 * initialize the context with them. Nothing is cached; every call repeats the parsing and returns
 * a new context, or null when creation fails.
 */
package com.ads;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Has no state; its only member is the static factory method.
 */
public final class SslContextFactory {
	/**
	 * Callers must handle a null return, which means building the trust store or context failed.
	 * The exception is only printed.
	 */
	public static SSLContext createSslContext() {
		SSLContext context = null;
		try {
			// An X.509 CertificateFactory accepts both Base64 PEM blocks between BEGIN/END lines
			// and binary DER.
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// The text is three PEM blocks, one after another, separated by blank lines.
			// getBytes("UTF-8") can throw the checked UnsupportedEncodingException, which the
			// outer catch absorbs.
			ByteArrayInputStream stream = new ByteArrayInputStream(
					"-----BEGIN CERTIFICATE-----\nMIIE3TCCA8WgAwIBAgIQIj7nya9qVgXbjY+MmJr0dTANBgkqhkiG9w0BAQsFADBT\nMQswCQYDVQQGEwJDTjEaMBgGA1UEChMRV29TaWduIENBIExpbWl0ZWQxKDAmBgNV\nBAMMH0NBIOayg+mAmiBJViDmnI3liqHlmajor4HkuaYgRzIwHhcNMTUxMjAzMDAz\nNzM4WhcNMTcxMjAzMDAzNzM4WjBeMQswCQYDVQQGEwJDTjESMBAGA1UECAwJ5Zub\n5bed55yBMRIwEAYDVQQHDAnljZfpg6jljr8xEjAQBgNVBAoMCeeGiuWeoOmSsTET\nMBEGA1UEAwwKKi5xdW1pLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoC\nggEBAOOzGnpVEQLZp7tdrlTJsqdSHj/3E/x7L2xgUMDScRxYThN6fDL9CpFuVGaB\nFY1hTp0a4hi/uaiy87TkO0drhQ3xKwbHdbzvopNTWKAstW/+WmoDL+kZ13CloTZO\nbRV6bjgGA8en4LweYhEoA2S2e13A8zFy08ZV0/DcWxgWGNS1cKnARbzvAPHj7+am\nwO6MCJds8c1VxItV10LQt4Y0dn76PjdUYoy7y1sZZfGkXKE2Ot4kTUF/+7YKsLkT\nG4Yr+X9P8jos01FjImCtyKa+afIpV2YfFCknvgF1tgfbrtZCq8QdW67z3d9Cy6z5\n9Sjmhcg08PcQP1deHvHqF5eLcXkCAwEAAaOCAaAwggGcMAsGA1UdDwQEAwIFoDAd\nBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwEwCQYDVR0TBAIwADAdBgNVHQ4E\nFgQUnsvWjbvPNpe/IVlZ47PKUPw1v+gwHwYDVR0jBBgwFoAUMTCotd+qvnHMz9Pb\nhXeXz47c8gwwdQYIKwYBBQUHAQEEaTBnMDAGCCsGAQUFBzABhiRodHRwOi8vb2Nz\ncDIud29zaWduLmNuL2NhMmcyL3NlcnZlcjIwMwYIKwYBBQUHMAKGJ2h0dHA6Ly9h\naWEyLndvc2lnbi5jbi9jYTJnMi5zZXJ2ZXIyLmNlcjA5BgNVHR8EMjAwMC6gLKAq\nhihodHRwOi8vY3JsczIud29zaWduLmNuL2NhMmcyLXNlcnZlcjIuY3JsMB8GA1Ud\nEQQYMBaCCioucXVtaS5jb22CCHF1bWkuY29tMFAGA1UdIARJMEcwCAYGZ4EMAQID\nMDsGDCsGAQQBgptRAwICBjArMCkGCCsGAQUFBwIBFh1odHRwOi8vd3d3Lndvc2ln\nbi5jb20vcG9saWN5LzANBgkqhkiG9w0BAQsFAAOCAQEADPMi5pj/suItGdmgJ2SY\nLrHY+JL7Rt/FL45wtpXmHgVL2bYbD+swsm5BeJ6GWs5mmfbLwNQSimUZKU6hIlvm\nFZirvelhnC5hpoMncONZDFA6lbYrcNQM7drIPBu2xJzHuasNl8pvXvVcW7f/wHsz\nCSf98BxSD8xnlrKrmGl3o5Bi+Cy0wMPD/F+9Rs8Ma06+fqE6IiFUAsi8vF0SGTsK\nWUxCQJ8L6tTaBaLKDZOUbGe76NaVHLneAzR9vWiCQ3PGJbV8kdZgxhB/ZJFaNj7b\n0RJggWfS5/jyKh2MPMH/zn7t312VyPXlQbRVi3DrFh6IvCQt+Z7IhIHEk0VjfQnH\nzw==\n-----END CERTIFICATE-----\n\n-----BEGIN CERTIFICATE-----\nMIIFkjCCA3qgAwIBAgIQByZfj8m4+InqmY/xI12/pTANBgkqhkiG9w0BAQsFADBG\nMQswCQYDVQQGEwJDTjEaMBgGA1UEChMRV29TaWduIENBIExpbWl0ZWQxGzAZBgNV\nBAMMEkNBIOayg+mAmuagueivgeS5pjAeFw0xNDExMDgwMDU4NThaFw0yOTExMDgw\nMDU4NThaMFMxCzAJBgNVBAYTAkNOMRowGAYDVQQKExFXb1NpZ24gQ0EgTGltaXRl\nZDEoMCYGA1UEAwwfQ0Eg5rKD6YCaIElWIOacjeWKoeWZqOivgeS5piBHMjCCASIw\nDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALAUbKiXsykuUXvhDIxuQGXUJ1EO\naznM/48FxUOcusW8wjudlDjv5OmktVOBKTAYuCDA1CJNFRJoKtkMpQdDU5p5XNJw\nRL4fLK4ksO/QNzZqxXjEAaNxol+GmYGAxVa4nc+mL8S6kPseMNCqsfnTTjTL4Wcu\nrN3TAJoJ92DGfsIGxyblrDQGR7N3dcId/7/L9wa74Er7ShRj0wcOd3zrPYh697vv\nFsoWgvmPEDvL2+WzQx12HUgIYia07SP2q17Lv5lPl6K88nLarGtZzRfdr6jOBTLA\nh5Ajx84AjPlBV6u9h2EPlSLwP68XAq2yaPLB/AQSMdPG+2DSWM49iZpwj6ECAwEA\nAaOCAW0wggFpMA4GA1UdDwEB/wQEAwIBBjAdBgNVHSUEFjAUBggrBgEFBQcDAgYI\nKwYBBQUHAwEwEgYDVR0TAQH/BAgwBgEB/wIBADAvBgNVHR8EKDAmMCSgIqAghh5o\ndHRwOi8vY3JsczIud29zaWduLmNuL2NhMi5jcmwwawYIKwYBBQUHAQEEXzBdMCYG\nCCsGAQUFBzABhhpodHRwOi8vb2NzcDIud29zaWduLmNuL2NhMjAzBggrBgEFBQcw\nAoYnaHR0cDovL2FpYTIud29zaWduLmNuL2NhMmcyLXNlcnZlcjIuY2VyMB0GA1Ud\nDgQWBBQxMKi136q+cczP09uFd5fPjtzyDDAfBgNVHSMEGDAWgBTgTb/cm0FdE+hk\n8KfpFaThgcG6MTBGBgNVHSAEPzA9MDsGDCsGAQQBgptRAwICBjArMCkGCCsGAQUF\nBwIBFh1odHRwOi8vd3d3Lndvc2lnbi5jb20vcG9saWN5LzANBgkqhkiG9w0BAQsF\nAAOCAgEAsS3pk/uoE1iBF6CD/g615awZGrpYgHN+LmdNo37KyM8602joKClLhqqR\n6xcwixHq613dfQ8zG2Vk/bI0hzeGH2GDhg9MgIC5owFhlOvKufifAM2JPAIzj8Ar\nZ3T35LnAaDHD2U58QZP2b5L63mZ4Qrm6m+nwwIEf45s0RbO5h2fevB2rwSfyFYW4\nzZvOmTknqTLKIFI1mINsHM0ciAc3rRRK0xM9pNwEGfrFPsub9t5aCS8DJVLqLiJu\njMjPopTwSnwRBypdA5HYjjnSgZVBPVSl13kpOIpTaYyVhl5a11hDH9zwOcCs9OMr\nIgsgNsnLfLZUCt6qyU9ARzhJOyxBZ9CRjwDXBneMecz6uP5yioN6kqBLbjTwetEt\nO62g5OAI9ZdsvY12SBn4N8wveGjPN9lVFtZO49CoBIcp3NS+OisRiDWJMQzWsdzl\nMqphcgbUE2RlpcqiFeU3DyNoIbVUhu7Q6TJGjbeIomLsNK044ykyTiF/RbfvO75v\nJF0r6BdKjljX6hnShB7I7MeJShjD/AgyAgmBEIkoq7L1k8xPVYaW8TTaf0TW2y9l\nFaz1/RlFb8ED3Cv/67IsyyoD7BYSHlyAB341382JBAkCe4/Y/BIRYf8qwMnDdhUX\n2NtmugBolCUGJmBXVpe8ygFQQ4QBDRIsov5vlbwtXer6ZRp0Qpc=\n-----END CERTIFICATE-----\n\n-----BEGIN CERTIFICATE-----\nMIIGTTCCBDWgAwIBAgIHH86n9ql/6TANBgkqhkiG9w0BAQsFADB9MQswCQYDVQQG\nEwJJTDEWMBQGA1UEChMNU3RhcnRDb20gTHRkLjErMCkGA1UECxMiU2VjdXJlIERp\nZ2l0YWwgQ2VydGlmaWNhdGUgU2lnbmluZzEpMCcGA1UEAxMgU3RhcnRDb20gQ2Vy\ndGlmaWNhdGlvbiBBdXRob3JpdHkwHhcNMDYwOTE3MjI0NjM2WhcNMTkxMjMxMjM1\nOTU5WjBGMQswCQYDVQQGEwJDTjEaMBgGA1UEChMRV29TaWduIENBIExpbWl0ZWQx\nGzAZBgNVBAMMEkNBIOayg+mAmuagueivgeS5pjCCAiIwDQYJKoZIhvcNAQEBBQAD\nggIPADCCAgoCggIBANBJIR4l/IfBKsKs23aGBk7n0HQ03O1lNfxQ1og/pPB/6w9f\neS+Jsf28Y1g3k5s4+LdbqfrYcce0vICXjWxL8VDVKimqqBl6luaVjnTtlwpXdfQF\n220LObkBf6r21tps5gXgpE1S/NvQdLcRjHuNT/+Hg67/BQMTV1A3/oyWUhBMX7+U\ncWnZlj4MQ0++MMCfOXRPBkVdo9ZWOWgHzIdPUHeTcdlECLGKNOmJrNubTuHZ5FJF\njC4UH5FrGR1oKSxWxOIeE1dk8GHjuRHfsOFXoBut11/Rr9srLT/QaI4P6p8PizVY\nGxMc9N41oQpd1urfEm/A+2kHRnLcgfYEIxfgTXXhcm+wKOub4eGDoZ9KXa/Mm/oC\nILYYYneRO6PVZa3cfJB3HERBpEqL65Vy6fYJZNyoLZ90eOjBogljnO+g20+dlasg\nT7ew94dcpqDkNzjHXOM1Dyyto4Ci7C5dwM/tiwXC5nNu9onV9dJGjuptYxseisl9\npvic6+XVY4VNc2ZpEf7IDvTBx2ZJU37kGWvx6XpZo21+xRfmJ8bvG9tv/A1NBgG0\nDlwwRlVgrzhlOspHuqwszEYfskaWP/PtJgXud6Fqa34tbVhcStSOZ7jx2tVGiif5\nEfLJQv5O3t8fXMSkhocWM6GnFxilDeQF5SvCKwuilZC5/WA8Tok+55zuH7sBAgMB\nAAGjggEHMIIBAzASBgNVHRMBAf8ECDAGAQH/AgECMA4GA1UdDwEB/wQEAwIBBjAd\nBgNVHQ4EFgQU4E2/3JtBXRPoZPCn6RWk4YHBujEwHwYDVR0jBBgwFoAUTgvvGqRA\nW6UXaYcwyjRoQ9BBrvIwaQYIKwYBBQUHAQEEXTBbMCcGCCsGAQUFBzABhhtodHRw\nOi8vb2NzcC5zdGFydHNzbC5jb20vY2EwMAYIKwYBBQUHMAKGJGh0dHA6Ly9haWEu\nc3RhcnRzc2wuY29tL2NlcnRzL2NhLmNydDAyBgNVHR8EKzApMCegJaAjhiFodHRw\nOi8vY3JsLnN0YXJ0c3NsLmNvbS9zZnNjYS5jcmwwDQYJKoZIhvcNAQELBQADggIB\nAI274T7wqbpK6IUpiNBGwjQCnLQYCkkOse9rVge7hwFTdK2gpoA1bNcBmrmEubOP\njRBVHNhW+bXyJIc+UBs8RdjcgJMmGHSVhMPs2zvncMwx5b2FHvr4ajWwXcL3INlF\nvwJYifZgzi9FSe+Xg9KLqfQMSZNCpIop57BJ8F/hhnWcmjNvCtPod9jaV91SMy/R\nxN6FfVNV8V/TJNYlJYNjLF9xSHxgpLYu5WHPFzHzyFdPlDdtWZbgoTyXJ0zKwsMV\nw1zS6WDAGRWHgWlRRXPbmBSBPhXk5JfSBLX8M/uHJGl1t6frghUdSqw7EiOJn7T8\nJE7dIsi3zx462waTg7jKDLpzC34/PEvPYcF7X5pybb/TQVjjGzWZg61sQERjfN7B\nePHm6SGg74pOkX4XVVuX8SnaH/Y+dTmaZfGJKDs50PU7PpF5qA2x1FaeIFuzklqt\nH4DHm6uaOsO5HOIWstKhtlH9xnb2l9vxF581/Tlxea6OUtHfk4J7GvGcowyADI8g\n7OOYkS8e9GQ2DBVqacq0VrnIFA0uAXGTL27Oh6VYFmZ61MjVEhXF5y4yHQ8KFpQK\nvFCV0S6lX0VqalP0cPBCUftf1L8qBqy5FMQDhlET6Lwh0FT1iTvz03xlQMRZBzyS\nEkE9+JcNYJ8zFJKmjFvuStRRmMJTdkorYuwFw2tQZLFs\n-----END CERTIFICATE-----\n"
							.getBytes("UTF-8"));
			Collection<? extends Certificate> certificates;
			try {
				// Every block in the text is parsed and trusted.
				certificates = factory.generateCertificates(stream);
			} finally {
				// The finally block closes the stream whether or not parsing throws.
				stream.close();
			}
			// Create a KeyStore containing our trusted CAs
			KeyStore keyStore;
			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			// A KeyStore must be loaded before entries can be set. Loading with a null stream and
			// password creates an empty store, and without this setCertificateEntry throws
			// KeyStoreException.
			keyStore.load(null, null);
			// Each certificate gets its own alias, as an entry with a used alias would replace it.
			int index = 0;
			for (Certificate certificate : certificates) {
				// The post-increment makes the first alias "ca0", so the three blocks become
				// "ca0", "ca1" and "ca2".
				keyStore.setCertificateEntry("ca" + index++, certificate);
			}
			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf;
			tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			// Trust managers built from this store anchor chains only on its entries, not on the
			// system's default CAs. A server chain must lead to one of the embedded certificates,
			// or the handshake is rejected.
			tmf.init(keyStore);
			// Create an SSLContext that uses our TrustManager
			context = SSLContext.getInstance("TLS");
			// Passing null key managers means the context presents no client certificate, and a
			// null SecureRandom selects the default source.
			context.init(null, tmf.getTrustManagers(), null);
		} catch (Exception e) {
			// Parsing, keystore and algorithm errors all land here. An exception thrown before
			// SSLContext.getInstance returns leaves context null.
			e.printStackTrace();
		}
		// The result is either null or the context created above. Callers get its socket factory
		// for pinned connections.
		return context;
	}
}
