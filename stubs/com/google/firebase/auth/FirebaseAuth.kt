// Stand-in for Firebase Auth (com.google.firebase.auth): users live in this process only.
// Anonymous users get a random UUID. A Google credential is keyed by its id token's "sub" claim
// (or the whole token when it is not a JWT) and its uid is the SHA-256 hex of that key, so the
// same account always gets the same uid; linking an anonymous user keeps its uid and binds the
// account to it. fetchSignInMethodsForEmail answers ["google.com"] for an email a Google user of
// this process has.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class FirebaseAuth private constructor() {
    private val googleUsers = HashMap<String, FirebaseUser>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> = signedIn(FirebaseUser(UUID.randomUUID().toString()))

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(this) {
        val user = googleUsers.getOrPut(credential.key) { FirebaseUser(sha256(credential.key)) }
        user.bind(credential)
        signedIn(user)
    }

    fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> = synchronized(this) {
        val known = googleUsers.values.any { it.email.equals(email, ignoreCase = true) }
        Tasks.forResult(SignInMethodQueryResult(if (known) listOf(GoogleAuthProvider.PROVIDER_ID) else emptyList()))
    }

    fun signOut() {
        currentUser = null
    }

    internal fun link(user: FirebaseUser, credential: AuthCredential): Task<AuthResult> = synchronized(this) {
        val owner = googleUsers[credential.key]
        if (owner != null && owner !== user) {
            return Tasks.forException(IllegalStateException("This credential is already associated with a different user account."))
        }
        googleUsers[credential.key] = user
        user.bind(credential)
        Tasks.forResult(AuthResult(user))
    }

    internal fun remove(user: FirebaseUser) = synchronized(this) {
        googleUsers.values.removeAll { it === user }
        if (currentUser === user) currentUser = null
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        private fun sha256(text: String) =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

class FirebaseUser internal constructor(val uid: String) {
    @Volatile var isAnonymous: Boolean = true
        private set
    var email: String? = null
        private set

    internal fun bind(credential: AuthCredential) {
        isAnonymous = false
        credential.claims?.let { claims ->
            email = claims.optString("email").ifEmpty { email }
        }
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = FirebaseAuth.getInstance().link(this, credential)

    fun delete(): Task<Void> {
        FirebaseAuth.getInstance().remove(this)
        return Tasks.forResult<Void>(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class SignInMethodQueryResult internal constructor(val signInMethods: List<String>?)

open class AuthCredential internal constructor(internal val idToken: String) {
    /** The id token's JWT payload, when it is one. */
    internal val claims: JSONObject? = try {
        JSONObject(String(Base64.getUrlDecoder().decode(idToken.split('.')[1].trimEnd('='))))
    } catch (e: Exception) {
        null
    }

    internal val key: String get() = claims?.optString("sub")?.takeIf { it.isNotEmpty() } ?: idToken
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        require(idToken != null || accessToken != null) { "Must specify an idToken or an accessToken." }
        return AuthCredential(idToken ?: accessToken!!)
    }
}
