/*
 * Turns a PKCS12 bundle and its passphrase into a TLS server socket factory. The static factories
 * gather the bundle bytes from memory, a stream, a file or an HTTP GET, and wrap them in a
 * ByteArrayInputStream. newSSLSocketFactory() then loads that stream into a KeyStore. The same
 * store feeds both the key managers and the trust managers of one TLS context.
 */
package text2barcode.service.internal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import juno.http.HttpRequest;
import juno.http.HttpResponse;
import juno.io.IOUtils;

public class CertificateIdentity {

    /**
     * Read by loadKeyStore from its current position; the static factories always hand in an
     * in-memory stream positioned at the start of the bundle.
     */
    public final InputStream p12;
    public final char[] passphrase;

    public CertificateIdentity(InputStream p12, char[] passphrase) {
        this.p12 = p12;
        this.passphrase = passphrase;
    }

    public KeyStore loadKeyStore() throws CertificateException, IOException, NoSuchAlgorithmException, KeyStoreException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The passphrase unlocks the store; a wrong passphrase or malformed bundle makes load
        // throw.
        store.load(p12, passphrase);
        return store;
    }

    public SSLServerSocketFactory newSSLSocketFactory(KeyStore loadedKeyStore, KeyManager[] keyManagers) throws IOException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The loaded identity store doubles as the trust store, so trust decisions use the
            // certificates found in the same PKCS12 bundle.
            trustManagerFactory.init(loadedKeyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context choose its default randomness source.
            sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getServerSocketFactory();
        } catch (Exception e) {
            // Every failure is rethrown as an IOException carrying only the message; the original
            // exception type and stack are dropped.
            throw new IOException(e.getMessage());
        }
    }

    public SSLServerSocketFactory newSSLSocketFactory() throws IOException {
        try {
            KeyStore keystore  = loadKeyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // Private keys are unlocked with the same passphrase that opened the store.
            kmf.init(keystore, passphrase);
            return newSSLSocketFactory(keystore, kmf.getKeyManagers());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public static byte[] readBytesFromURL(URL url) throws Exception {
        HttpRequest request = new HttpRequest("GET", url.toString());
        // try-with-resources closes the response once the whole body is in memory.
        try (HttpResponse responseBody = request.execute()) {
            return responseBody.readBytes();
        }
    }

    public static CertificateIdentity fromP12Data(byte[] p12Data, String passphrase) throws Exception{
        ByteArrayInputStream p12 = new ByteArrayInputStream(p12Data);
        // A null passphrase fails here with a NullPointerException from toCharArray.
        return new CertificateIdentity(p12, passphrase.toCharArray());
    }

    public static CertificateIdentity fromP12InputStream(InputStream p12Stream, String passphrase) throws Exception {
        // The caller's stream is read fully and then closed here, so it cannot be reused
        // afterwards.
        try (InputStream in = p12Stream) {
            return fromP12Data(IOUtils.readByteArray(in), passphrase);
        }
    }

    public static CertificateIdentity fromP12File(File p12File, String passphrase) throws Exception {
        try (FileInputStream in = new FileInputStream(p12File)) {
            return fromP12Data(IOUtils.readByteArray(in), passphrase);
        }
    }

    public static CertificateIdentity fromP12URL(URL p12URL, String passphrase) throws Exception {
        byte[] p12Data = readBytesFromURL(p12URL);
        return fromP12Data(p12Data, passphrase);
    }
}
