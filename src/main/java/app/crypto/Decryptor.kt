package app.crypto

import javax.crypto.SecretKey

/** The app's key stays hidden in this build: nothing is decoded. */
object Decryptor {

    /**
     * Always throws UnsupportedOperationException and never returns a key.
     */
    fun decrypt(data: String): SecretKey =
        throw UnsupportedOperationException("the key is not available in this build")
}
