// Stand-in for Firebase Authentication (com.google.firebase.auth): accounts kept in memory,
// one process-wide instance. Every call does its work at once and returns a completed Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.security.SecureRandom

/** One stored account. A [FirebaseUser] is a view onto one of these. */
internal class Account(
    val uid: String,
    var email: String?,
    var password: String?,
    var displayName: String?,
    var emailVerified: Boolean,
)

class FirebaseAuth private constructor() {

    private val accountsByUid = LinkedHashMap<String, Account>()
    private var signedInUid: String? = null

    /** The signed-in user, or null after [signOut], before any sign-in, or once the account is deleted. */
    val currentUser: FirebaseUser?
        get() = synchronized(lock) { signedInUid?.let { accountsByUid[it] }?.let { FirebaseUser(this, it) } }

    /** Fails if [email] is malformed or already taken, or [password] is shorter than 6 characters. Signs the new user in. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = perform {
        require(isWellFormedEmail(email)) { "The email address is badly formatted: $email" }
        require(password.length >= 6) { "The password must be at least 6 characters long" }
        require(findByEmail(email) == null) { "The email address is already in use by another account: $email" }
        val account = Account(randomUid(), email.trim(), password, null, false)
        accountsByUid[account.uid] = account
        signedInUid = account.uid
        AuthResult(FirebaseUser(this, account))
    }

    /** Fails on an unknown email, an account with no password, or a wrong password. */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = perform {
        val account = findByEmail(email) ?: throw IllegalArgumentException("There is no user record for $email")
        require(account.password != null && account.password == password) { "The password is invalid for $email" }
        signedInUid = account.uid
        AuthResult(FirebaseUser(this, account))
    }

    /**
     * Signs in with a Google or Facebook credential. The account is the one holding the email
     * derived from the credential's token (see [AuthCredential]); it is created on first use.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = perform {
        val identity = credential.identity()
        var account = findByEmail(identity.email)
        if (account == null) {
            account = Account(identity.uid, identity.email, null, identity.displayName, identity.emailVerified)
            accountsByUid[account.uid] = account
        } else {
            if (account.displayName.isNullOrBlank()) account.displayName = identity.displayName
            if (identity.emailVerified) account.emailVerified = true
        }
        signedInUid = account.uid
        AuthResult(FirebaseUser(this, account))
    }

    /** Fails for a malformed address or one with no account; otherwise records the mail (nothing is sent). */
    fun sendPasswordResetEmail(email: String): Task<Void> = performVoid {
        require(isWellFormedEmail(email)) { "The email address is badly formatted: $email" }
        findByEmail(email) ?: throw IllegalArgumentException("There is no user record for $email")
        resetMails.add(email.trim())
    }

    fun signOut() {
        synchronized(lock) { signedInUid = null }
    }

    /** Mails would follow the device language; nothing is mailed here, so there is nothing to set. */
    fun useAppLanguage() {}

    // --- used by FirebaseUser ---

    /** Runs [block] under the lock; its value or its exception becomes a completed Task. */
    internal fun <T> perform(block: () -> T): Task<T> = try {
        Tasks.forResult(synchronized(lock) { block() })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun performVoid(block: () -> Unit): Task<Void> = try {
        synchronized(lock) { block() }
        Tasks.forResult<Void>(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun requireLive(account: Account) {
        check(accountsByUid[account.uid] === account) { "The user account ${account.uid} no longer exists" }
    }

    internal fun remove(account: Account) {
        accountsByUid.remove(account.uid)
        if (signedInUid == account.uid) signedInUid = null
    }

    private fun findByEmail(email: String): Account? {
        val key = email.trim().lowercase()
        return accountsByUid.values.firstOrNull { it.email?.lowercase() == key }
    }

    companion object {
        private val lock = Any()
        internal val instance = FirebaseAuth()
        private val resetMails = ArrayList<String>()

        /** For tests: the addresses a password reset mail went to, oldest first. */
        @JvmStatic
        val passwordResetEmails: List<String>
            get() = synchronized(lock) { resetMails.toList() }

        /** For tests: forgets every account and reset mail, and signs out. */
        @JvmStatic
        fun reset() {
            synchronized(lock) {
                instance.accountsByUid.clear()
                instance.signedInUid = null
                resetMails.clear()
            }
        }

        private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        internal fun isWellFormedEmail(email: String) = emailPattern.matches(email.trim())

        private val random = SecureRandom()
        private const val UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        private fun randomUid(): String = String(CharArray(28) { UID_CHARS[random.nextInt(UID_CHARS.length)] })

        /** 28 characters derived from [text], so the same input always gives the same uid. */
        internal fun hashedUid(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
                .joinToString("") { "%02x".format(it) }.take(28)
    }
}
