// Part of the stand-in for the app's backend (stubs/server): the self-signed certificate for its https URLs.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The key (server-key.p12) and the clients' trust store (javax.net.ssl.trustStore, by default
 * target/server-trust.p12), both PKCS12 with password "welrafen". A pair from an earlier start is
 * kept while its certificate names every host, so that a JVM that has read the trust store goes on
 * trusting the server; otherwise keytool makes a new key and both files are written again. */
final class Tls {
    private static final String PASSWORD = "welrafen";

    private Tls() {
    }

    static SSLContext context(List<String> hosts) throws Exception {
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/server-trust.p12")).getAbsoluteFile();
        File key = new File(trust.getParentFile(), "server-key.p12");
        KeyStore ks = reusable(key, trust, hosts);
        if (ks == null) ks = make(key, trust, hosts);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore reusable(File key, File trust, List<String> hosts) {
        try {
            KeyStore ks = load(key);
            X509Certificate cert = (X509Certificate) ks.getCertificate("server");
            cert.checkValidity();
            Set<String> names = new HashSet<>();
            for (List<?> san : cert.getSubjectAlternativeNames()) names.add(String.valueOf(san.get(1)));
            return names.containsAll(hosts) && load(trust).getCertificateAlias(cert) != null ? ks : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyStore make(File key, File trust, List<String> hosts) throws Exception {
        key.getParentFile().mkdirs();
        key.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=welrafen backend stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", key.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = load(key);
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("server", ks.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trust)) {
            ts.store(out, PASSWORD.toCharArray());
        }
        return ks;
    }

    private static KeyStore load(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }
}
