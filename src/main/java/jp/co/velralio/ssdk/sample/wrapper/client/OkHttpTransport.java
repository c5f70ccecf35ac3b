/*
 * Builds one OkHttp client per instance and runs synchronous calls through it, logging each
 * request and response. For HTTP, the client gets only fixed timeouts and a logging interceptor.
 * For HTTPS, it also creates a TLS context set up with the platform's default X509 trust manager,
 * gives OkHttp that context's socket factory, and limits connections to one spec with chosen TLS
 * versions and cipher suites. If any TLS step fails, the failure is only logged, and the client is
 * built without those TLS settings.
 */
package jp.co.velralio.ssdk.sample.wrapper.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * okhttpを使用したHTTP通信を行うHttpTransportクラス.
 */
public class OkHttpTransport {
    /**
     * サーバーが対応暗号スイートから選択するのではなくクライアントが選択する。つまり、特定の暗号スイートのサーバー側の脆弱性が
     * 修正される前にその暗号スイートを外すことができる。
     */
    private static final ConnectionSpec DEFAULT_CONNECTION_SPEC = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1).cipherSuites(
                                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                    CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                                    CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                                    CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA)
                    .build();

    
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(OkHttpTransport.class);

    /**
     * Fixed in the constructor; createClient reads it to decide whether any TLS setup runs.
     */
    private final Scheme scheme;

    /** OkHttpClient. */
    private final OkHttpClient client;
    
    public enum Scheme {
        HTTP("http"),
        HTTPS("https"),;
        
        private String value;
        private Scheme(String value)
        {
            this.value = value;
        }
        
        @Nonnull
        public static Scheme fromScheme(@Nonnull String value)
        {
            // Matches by exact, case-sensitive comparison against each constant's string.
            for (Scheme scheme : Scheme.values())
            {
                if (value.equals(scheme.value))
                {
                    return scheme;
                }
            }
            
            // Any other value falls back to HTTP rather than failing; for example, "HTTPS" in
            // upper case or "ftp" both give HTTP.
            return Scheme.HTTP;
        }
    }

    /**
     * Constructor.
     * 
     * @param scheme スキーム
     */
    public OkHttpTransport(@Nonnull Scheme scheme) {
        this.scheme = scheme;
        // scheme must be assigned first, because createClient reads it.
        this.client = createClient();
    }

    /**
     * OKHttpClient作成.
     *
     * @return OKHttpClient
     */
    private OkHttpClient createClient() {

        OkHttpClient.Builder clientBuilder =
                new OkHttpClient.Builder();
        // Fixed 3 s connect and 60 s read timeouts, the same values as ClientConfigBase's
        // defaults; no config object is read here.
        clientBuilder.connectTimeout(
                3, TimeUnit.SECONDS);
        clientBuilder.readTimeout(
                60, TimeUnit.SECONDS);

        // ロガーによるロギングの処理追加
        clientBuilder.addInterceptor(createLoggingInterceptor());

        // Both stay null unless every TLS step below succeeds; the check after the try uses
        // factory to choose the fallback.
        SSLSocketFactory factory = null;
        X509TrustManager trustManager = null;
        
        // Plain HTTP returns here, before any TLS work.
        if (this.scheme == Scheme.HTTP)
        {
            return clientBuilder.build();
        }
        
        try {
            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
            SSLContext sslContext = tlsSocketFactory.getSslContext();

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            X509TrustManager[] x509TrustManagers = createTrustManagers();
            // With no X509 trust manager available, the client keeps OkHttp's own default TLS
            // handling.
            if (x509TrustManagers.length == 0) {
                return clientBuilder.build();
            }
            // OkHttp uses this manager next to the socket factory, so it must be the same one the
            // context is initialised with.
            trustManager = x509TrustManagers[0];
            // Must run before initSocketFactory, because SSLContext.getSocketFactory throws
            // IllegalStateException on a context that was never initialised.
            sslContext.init(null, x509TrustManagers, new SecureRandom());

            factory = tlsSocketFactory.initSocketFactory();
        } catch (CertificateException e) {
            // Each of these failures leaves factory null, so the check below builds the client
            // without the custom TLS settings.
            LOG.warn("CertificateException", e);
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("NoSuchAlgorithmException", e);
            e.printStackTrace();
        } catch (KeyStoreException e) {
            LOG.warn("KeyStoreException", e);
            e.printStackTrace();
        } catch (KeyManagementException e) {
            LOG.warn("KeyManagementException", e);
            e.printStackTrace();
        } catch (IOException e) {
            LOG.warn("IOException", e);
            e.printStackTrace();
        }

        // Reached when a TLS step threw, so OkHttp's default socket factory and connection specs
        // apply.
        if (factory == null) {
            return clientBuilder.build();
        }

        // The factory and trust manager are set as a pair, as OkHttp's builder requires.
        clientBuilder.sslSocketFactory(factory,
                trustManager);

        // SSLv3以外のTLSを有効にするため
        clientBuilder.connectionSpecs(
                new ArrayList<ConnectionSpec>() {
                    {
                        // Only this spec is allowed, so a server offering none of the listed
                        // suites, or no TLS 1.1 or 1.2, fails the handshake, and since there is no
                        // cleartext spec, plain http URLs are refused by this client.
                        add(DEFAULT_CONNECTION_SPEC);
                    }
                });

        OkHttpClient client = clientBuilder.build();

        return client;
    }

    /**
     * インターセプタを生成.
     *
     * @return INTERCEPTOR
     */
    @Nonnull
    private Interceptor createLoggingInterceptor() {
        // Added with addInterceptor, so it runs once per call around the whole exchange, including
        // any retries and redirects.
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain)
                    throws IOException {
                Request request = chain.request();

                // Elapsed nanoseconds divided by 1e6 give milliseconds; for example, 2,500,000 ns
                // is printed as 2.5ms.
                long startTime = System.nanoTime();
                LOG.debug(String
                        .format("Sending request %s on %s%n%s",
                                request.url(),
                                chain.connection(), request.headers()));

                // If proceed throws, the exception propagates and the response log line is
                // skipped.
                Response response = chain.proceed(request);

                long endTime = System.nanoTime();
                LOG.debug(
                        String.format(
                                "Received response for %s in %.1fms%n%s",
                                response.request().url(),
                                (endTime - startTime) / 1e6d,
                                response.headers()));

                return response;
            }
        };
    }

    /**
     * X509TrustManagerを生成.
     *
     * @return X509TrustManager
     */
    @Nonnull
    private X509TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            // Only the first X509TrustManager found is used; any others are ignored.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return new X509TrustManager[] { (X509TrustManager) tm };
                }
            }
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            LOG.warn("KeyStoreException", e);
        }

        // An empty array tells createClient that no trust manager could be obtained.
        return new X509TrustManager[0];
    }

    
    @Nonnull
    public Response execute(@Nonnull Request request) throws IOException
    {
        
        LOG.debug(request.toString());

        // Blocks until the response headers arrive; the caller owns the returned response and its
        // body.
        Response httpResponse = client.newCall(request).execute();        
        
        LOG.debug(httpResponse.toString());

        return httpResponse;
    }

    /**
     * TLSv1.1とTLSv1.2を有効にするためのファクトリクラス。
     */
    private static class TlsSocketFactory
            extends SSLSocketFactory {
        /**
         * Created in the constructor as a TLS context, and left uninitialised until createClient
         * calls init on it.
         */
        private SSLContext sslContext;

        /**
         * Null until initSocketFactory runs; every override below calls it, so using them earlier
         * throws NullPointerException.
         */
        private javax.net.ssl.SSLSocketFactory delegate;

        public TlsSocketFactory()
                throws KeyManagementException, NoSuchAlgorithmException {
            super();
            sslContext = SSLContext.getInstance("TLS");
        }

        /**
         * Limits an SSL socket's enabled protocols to TLS 1.1 and 1.2; null and non-SSL sockets
         * are returned unchanged.
         */
        private Socket enableTls(Socket socket) {
            if ((socket != null)
                    && (socket instanceof SSLSocket)) {
                ((SSLSocket) socket)
                        .setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
            }
            return socket;
        }

        public javax.net.ssl.SSLSocketFactory initSocketFactory() {
            delegate = sslContext.getSocketFactory();
            return delegate;
        }

        public SSLContext getSslContext() {
            return sslContext;
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTls(delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port,
                boolean autoClose)
                throws IOException {
            // Layers TLS over an already connected socket s, then applies the same protocol limit.
            return enableTls(
                    delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // The cipher suite lists come straight from the delegate, unfiltered.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(String host, int port)
                throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port,
                InetAddress localHost, int localPort)
                throws IOException {
            return enableTls(
                    delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port)
                throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port,
                InetAddress localAddress, int localPort)
                throws IOException {
            return enableTls(
                    delegate.createSocket(address, port, localAddress,
                            localPort));
        }

    }
}
