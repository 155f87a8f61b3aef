/*
 * Turns configuration bytes into plain XML. Input whose leading bytes match one of the two byte
 * patterns is returned unchanged; any other input is decrypted with the public key of an X.509
 * certificate read from the asset config.xml. The key is loaded once into a static field and
 * reused by later calls. Any failure, including a null or empty stream, makes decrypt return null.
 */
package cn.com.belrilio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

/**
 * 解证书解密工具。
 *
 */
public final class CertDecryptor {

	/**
	 * 解密所需要的密钥。
	 */
	private static PublicKey publicKey = null;

	/**
	 * 使用公钥解密数据流 <br>
	 * 使用publickey解密<br>
	 * 验证数据内容，如果数据本身就是xml的话，不做解密操作，直接返回
	 *
	 * @param is
	 *            需要解密的数据流
	 * @param context
	 *            当前context
	 * @return 已经解密的数据，失败时为null
	 */
	public static byte[] decrypt(InputStream is, Context context) {
		byte[] buffer = null;
		byte[] bufferXmlByBOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, (byte) 0x3C, (byte) 0x3F, (byte) 0x78, (byte) 0x6D, (byte) 0x6C };
		byte[] bufferXml = { (byte) 0x3C, (byte) 0x3F, (byte) 0x78, (byte) 0x6D, (byte) 0x6C };

		// If the certificate cannot be read, the key stays null and is retried on the next call;
		// decryption then fails inside the try below and returns null.
		if (publicKey == null) {// 获取解密所需要的密钥
			AssetManager am = context.getAssets();
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				publicKey = ((X509Certificate) factory.generateCertificate(am.open("config.xml"))).getPublicKey();
			} catch (Exception e) {
				LogUtil.logError("initPublicKey", e);
			}
		}
		try {
			// 获取数据流
			buffer = new byte[is.available()];
			is.read(buffer);
			// 校验是否普通xml
			if ((buffer[0] == bufferXml[0] && buffer[1] == bufferXml[1] && buffer[2] == bufferXml[2] && buffer[3] == bufferXml[3]
					&& buffer[4] == bufferXml[4])
					|| (buffer[0] == bufferXmlByBOM[0] && buffer[1] == bufferXmlByBOM[1] && buffer[2] == bufferXmlByBOM[2]
							&& buffer[3] == bufferXmlByBOM[3] && buffer[4] == bufferXmlByBOM[4] && buffer[5] == bufferXmlByBOM[5]
							&& buffer[6] == bufferXmlByBOM[6] && buffer[7] == bufferXmlByBOM[7])) {
				return buffer;
			}
			// 解密操作
			Log.e("decrypt", "start decrypt");
			Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			int blocks = buffer.length;

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i = 0;
			// Ciphertext is decrypted in separate 128-byte blocks that are concatenated: 300 bytes
			// are handled as 128, 128 and 44, and the loop stops once i * 128 reaches the length.
			while (blocks - i * 128 > 0) {
				byte[] cache;
				if (blocks - i * 128 > 128) {
					cache = cipher.doFinal(buffer, i * 128, 128);
				} else {
					cache = cipher.doFinal(buffer, i * 128, blocks - i * 128);
				}
				bos.write(cache, 0, cache.length);
				i++;
			}
			buffer = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			LogUtil.logError("decrypt", e);
			buffer = null;
		}
		return buffer;
	}
}
