/*
 * Checks SecureCodec.encode, which makes the request sign, and the SSL context factory. The
 * encoding depends only on its two inputs and changes with the key. The class's private transform
 * reads it back in Decode mode; the test reaches it by reflection because it is not public.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ads.util.CodecMode;
import com.ads.util.SecureCodec;

import java.lang.reflect.Method;

/** The public codec and TLS calls. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void encodeIsStableKeyedAndItsOwnDecodeReadsItBack() throws Exception {
		String encoded = SecureCodec.encode("app-id-1", "key-1");
		assertEquals(encoded, SecureCodec.encode("app-id-1", "key-1"));
		assertNotEquals(encoded, SecureCodec.encode("app-id-1", "key-2"));
		Method transform = SecureCodec.class.getDeclaredMethod("transform", String.class,
				String.class, CodecMode.class);
		transform.setAccessible(true);
		assertEquals("app-id-1", transform.invoke(null, encoded, "key-1", CodecMode.Decode));
		// A null id or a null key gives an empty string rather than an exception.
		assertEquals("", SecureCodec.encode(null, "key-1"));
		assertEquals("", SecureCodec.encode("app-id-1", null));
	}

	@Test
	public void sslContextIsTls() {
		// getProtocol returns the name the context was created with, so this pins the request for
		// TLS.
		assertEquals("TLS", SslContextFactory.createSslContext().getProtocol());
	}
}
