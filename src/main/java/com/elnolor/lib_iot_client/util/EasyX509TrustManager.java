/*
 * Wraps the platform's default X509TrustManager, built over the KeyStore the caller supplies, so
 * certificate checks run against that store. The constructor does the factory work once and keeps
 * one delegate. The three interface methods only forward to it, so their results and exceptions
 * are the delegate's own.
 */
package com.elnolor.lib_iot_client.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificate chains against the certificates of the KeyStore it is given.
 */
public class EasyX509TrustManager implements X509TrustManager {
    private X509TrustManager standardTrustManager;

    public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null keystore makes the factory fall back to the platform's default trust store.
        factory.init(keystore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                // The first X509 manager found is kept; any later ones from the factory are
                // ignored.
                standardTrustManager = (X509TrustManager) trustManager;
                return;
            }
        }
        // No X509 manager was offered; throwing a declared exception type means the constructor
        // never returns with the delegate unset.
        throw new NoSuchAlgorithmException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return standardTrustManager.getAcceptedIssuers();
    }
}
