/* Stand-in for the maker's security library (not served by any registry): RSA signature check. */
package com.heytap.baselib.security

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object SignUtils {
    /** SHA256withRSA over data, with a Base64 X.509 public key; false on any failure. */
    fun verify(data: ByteArray, sign: ByteArray, publicKey: String): Boolean = try {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            update(data)
            verify(sign)
        }
    } catch (e: Exception) {
        false
    }
}
