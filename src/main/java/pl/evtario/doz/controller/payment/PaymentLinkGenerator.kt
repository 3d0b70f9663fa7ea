/*
 * Builds a payment link: the profile's id and key go into JSON, which is AES-CBC encrypted with
 * key and IV bytes taken from a SHA-256 hex digest of the key plus order number, then Base64- and
 * URL-encoded and appended to the URL. The same profile and order number always give the same
 * token.
 */
package pl.evtario.doz.controller.payment

import android.util.Base64

import java.math.BigInteger
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONException
import org.json.JSONObject

import pl.evtario.doz.enums.ProfileSingleton

object PaymentLinkGenerator {

    fun generateLink(url: String, orderNumber: String): String {
        return url + generateCrypt(orderNumber)
    }

    fun generateCrypt(orderNumber: String): String {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("userId", ProfileSingleton.getInstance().clientIdNew)
            jsonObject.put("userHash", ProfileSingleton.getInstance().clientKeyNew)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // First half of the hex hash is the AES key, second half the IV
        val key = SHA256(ProfileSingleton.getInstance().clientKeyNew + orderNumber)
        // Hex chars 0..15 are passed as keyStr and 16..31 as ivStr of encryptStrAndToBase64; each
        // is 16 ASCII chars, so 16 UTF-8 bytes, giving an AES-128 key and a 16-byte CBC IV.
        val iv = key.substring(0, 16)
        val en = jsonObject.toString()
        val key2 = key.substring(16, 32)

        return encryptStrAndToBase64(key2, iv, en)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun SHA256(text: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        md.update(text.toByteArray(Charset.forName("UTF-8")))

        var str = byteToHexConverter(md.digest())

        // BigInteger drops leading zero nibbles, so a digest starting with byte 0x0a prints as 63
        // chars; padding restores 64 so the substring offsets stay fixed.
        while (str.length < 64) {
            str = "0$str"
        }
        return str
    }

    private fun byteToHexConverter(arg: ByteArray): String {
        return String.format("%x", BigInteger(1, arg))
    }

    @Throws(Exception::class)
    fun encryptStrAndToBase64(ivStr: String, keyStr: String, enStr: String): String {
        val enBytes = enStr.toByteArray(Charset.forName("UTF-8"))
        // Base64 output may contain +, / and =, which URL-encoding turns into %2B, %2F and %3D so
        // the token can sit in a URL.
        return URLEncoder.encode(String(Base64.encode(encrypt(ivStr, keyStr, enBytes), Base64.NO_WRAP), Charset.defaultCharset()), "UTF-8")
    }

    @Throws(Exception::class)
    fun encrypt(ivStr: String, keyStr: String, bytes: ByteArray): ByteArray {
        return encrypt(ivStr.toByteArray(Charset.forName("UTF-8")), keyStr.toByteArray(Charset.forName("UTF-8")), bytes)
    }

    @Throws(Exception::class)
    fun encrypt(ivBytes: ByteArray, keyBytes: ByteArray, bytes: ByteArray): ByteArray {
        val ivSpec = IvParameterSpec(ivBytes)
        val key = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        return cipher.doFinal(bytes)
    }
}
