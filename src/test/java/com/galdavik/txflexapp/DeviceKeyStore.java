/*
 * Registers a JCA provider named AndroidKeyStore that offers a KeyStore and an AES KeyGenerator,
 * both backed by one static map of secret keys by alias. After install(), a KeyGenerator from this
 * provider that was initialised with a KeyGenParameterSpec creates a SunJCE AES key and files it
 * under the spec's alias. A KeyStore from this provider reads, lists and deletes entries in that
 * same map. Nothing is written to disk, so keys last only as long as the process.
 */
package com.galdavik.txflexapp;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * A device's "AndroidKeyStore" provider, which the JVM under Robolectric does not have: the app's
 * encrypted preferences (AuthPrefs, through androidx.security's MasterKey and Tink) keep their
 * master key there. Secret keys generated with a KeyGenParameterSpec are kept in this process
 * under the spec's alias, as the device's key store keeps them; Tink uses them with the JVM's own
 * AES/GCM cipher.
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Shared by every Store and Generator instance, so a key generated through one is found by any
     * KeyStore loaded later; a concurrent map, so puts and lookups from different threads need no
     * lock.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "A device's key store");
        // Maps the JCA service names to the nested classes by class name; the framework
        // instantiates them reflectively, which is why both are public static classes with the
        // implicit no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /**
     * A second call finds the provider already registered and adds nothing, so several setups may
     * call it; it must run before the first request for the AndroidKeyStore provider, or that
     * request finds no provider of that name.
     */
    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * No creation time is kept: a present alias reports the moment of the call, an absent one
         * null.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        /**
         * Only secret keys are accepted: any other Key type fails the cast with
         * ClassCastException; the password and chain are ignored.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Load and store do nothing, so KeyStore.load succeeds with any stream and the map stays
         * the only storage.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        /**
         * Only the spec-taking init is allowed, because generateKey needs the spec's alias and
         * size; an init by key size or random alone fails at once.
         */
        @Override protected void engineInit(SecureRandom random) { throw new IllegalStateException("A KeyGenParameterSpec is needed"); }
        /**
         * Any other AlgorithmParameterSpec fails the cast with ClassCastException; the
         * SecureRandom is not used.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new IllegalStateException("A KeyGenParameterSpec is needed"); }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Key material comes from the JVM's SunJCE AES generator, so Tink can use the key
                // with the JVM's own cipher.
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                // The spec's size in bits, e.g. 256 for a 256-bit key; if init was never called,
                // spec is null and the resulting exception is rethrown below as
                // IllegalStateException.
                aes.init(spec.getKeySize());
                SecretKey key = aes.generateKey();
                // Replaces any earlier key under the same alias, so lookups after this return the
                // new key.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
