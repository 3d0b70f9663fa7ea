/*
 * Static helpers for building request data: the current time in milliseconds as a decimal string,
 * and a SHA-1 digest of a string as lowercase hex.
 */
package pl.evtario.doz.controller.api.builder;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class RestAdapterBuildAbstract {

    protected static String getTimeStamp() {
        long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp);
    }


    /**
     * Hashes the bytes of data in the platform default charset, and returns null if the runtime
     * has no SHA-1 provider.
     */
    protected static String getHash(String data) {
        byte[] dataBytes = data.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(dataBytes, 0, dataBytes.length);
            String result = byteToHexConverter(digest.digest());
            while(result.length() <40) result = "0"+result;
            return result;
        } catch (NoSuchAlgorithmException e) {
            return 	null;
        }
    }
    private static String byteToHexConverter(byte[] digest){
        // Signum 1 reads the bytes as unsigned, so a digest whose first bit is set never becomes
        // negative or gains a minus sign.
        BigInteger bigInteger = new BigInteger(1, digest);
        return String.format("%x", bigInteger);
    }


}
