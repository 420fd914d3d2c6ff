package com.ixbelix.intercambionavidenio

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixbelix.intercambionavidenio.helpers.Prefs
import exchangebackend.ExchangeBackend
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Compose's notifier of state written outside composition can be left stalled by an earlier
 * test's teardown; this observer sends the notifications itself.
 */
private val snapshotNotifier by lazy {
    Snapshot.registerGlobalWriteObserver { Handler(Looper.getMainLooper()).post { Snapshot.sendApplyNotifications() } }
}

/** Empties every stand-in and starts the exchange backend, as a fresh install would see them. */
fun resetStandIns() {
    snapshotNotifier
    FirebaseAuth.reset()
    FirebaseFirestore.reset()
    FirebaseRemoteConfig.reset()
    FirebaseMessaging.reset()
    MainActivity.reloadCounter = 0
    ExchangeBackend.unreachable = false
    ExchangeBackend.start()
}

val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

/** A verified password account with its "usuarios" document, as sign up and the mail link leave it. */
fun createUser(name: String, last: String, email: String, password: String = "secret123"): String {
    val user = Firebase.auth.createUserWithEmailAndPassword(email, password).result.user!!
    user.sendEmailVerification().result
    Firebase.auth.signOut()
    db.collection("usuarios").add(hashMapOf("uid" to user.uid, "nombre" to name, "apellido" to last, "token" to "token-$email", "lang" to "en")).result
    return user.uid
}

/** Signs [email] in and fills the prefs as a finished email login does, so the app opens at home. */
fun logIn(uid: String, name: String, last: String, email: String, password: String = "secret123") {
    Firebase.auth.signInWithEmailAndPassword(email, password).result
    Prefs(ApplicationProvider.getApplicationContext()).apply {
        saveUserID(uid); saveUserEmail(email); saveUserName(name); saveUserLast(last)
        saveUserToken("token-$email"); saveLoginMethod("Password"); saveDeviceInfo(); saveUserIsLogged(true)
    }
}

/** Adds an exchange document the way CreateExchangeViewModel writes it and returns its id. */
fun createExchange(organizer: String, participants: Map<String, String>, name: String = "Office party", started: Boolean = false): String =
    db.collection("intercambio").add(hashMapOf(
        "nombre" to name, "fecha" to "12/24/2030", "lugar" to "Office", "hora" to "7:30 PM",
        "montoMin" to "10", "montoMax" to "50", "uidOrganizador" to organizer,
        "participantes" to participants, "newFecha" to com.google.firebase.Timestamp(java.util.GregorianCalendar(2030, 11, 24).time),
        "iniciado" to started
    )).result.id

fun document(collection: String, id: String) = db.collection(collection).document(id).get().result

fun launch(intent: Intent? = null): ActivityScenario<MainActivity> =
    if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)

fun appIntent(): Intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Waits (up to ten seconds) until [condition] holds, letting the app and the backend run. */
fun ComposeTestRule.settleUntil(condition: () -> Boolean) = waitUntil(10_000) { idleMain(); condition() }

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** Every text inside its window (dialogs are windows of their own; hidden sheets lie outside). */
fun ComposeTestRule.screenTexts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode, window: Rect) {
        if (node.boundsInWindow.overlaps(window)) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out += it.text }
        }
        node.children.forEach { walk(it, window) }
    }
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach { walk(it, it.boundsInWindow) }
    return out
}
