/*
 * Exposes one SecretKey that Decryptor derives from a fixed string, computed on first access and
 * then reused.
 */
package app.crypto

import javax.crypto.SecretKey

class CryptoKeys {
    companion object {
        private val secretKeyLazy: Lazy<SecretKey> = lazy {
            Decryptor.decrypt("W8UoP2DS4JH8hqmAN9l7FutKeim5BE0zJy28fvYHJuA=")
        }

        val secretKey: SecretKey
            get() = secretKeyLazy.value

    }

}
