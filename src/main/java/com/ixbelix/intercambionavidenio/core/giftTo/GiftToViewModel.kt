/*
 * Backs the gift screen for one exchange. getGiftToList loads the three wishes of the participant
 * this user gives to from Firestore into a Compose state list that the UI observes. The two search
 * methods open an external store search for a wish text. notifyFriend posts the friend and
 * exchange IDs to the gift exchange server and reports the outcome with a toast. Every result
 * arrives through a callback or state, and nothing is returned to the caller.
 */
package com.ixbelix.intercambionavidenio.core.giftTo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import com.ixbelix.intercambionavidenio.helpers.GiftExchangeClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class GiftToViewModel(val exchange: Exchange): ViewModel() {
    private val db = Firebase.firestore

    /**
     * Each entry has the keys text and url; the list stays empty until a load finds a document,
     * then holds three entries in the order first, second, third.
     */
    private val _giftList : SnapshotStateList<Map<String, String>> = mutableStateListOf()
    val giftList: SnapshotStateList<Map<String, String>> get() = _giftList


    fun getGiftToList() {
        try {
            // Gift list of the participant this user gives to in this exchange
            val giftListQuery = db.collection("lista regalos")
                .whereEqualTo("idIntercambio", exchange.UID)
                .whereEqualTo("uidParticipante", exchange.giftToUID)

            giftListQuery.get()
                .addOnSuccessListener { list ->
                    if (!list.isEmpty) {
                        val document = list.first()
                        // Clearing first keeps repeated calls from stacking duplicate entries.
                        _giftList.clear()
                        val gift1 = document.getString("primero")!!
                        // A missing URL field becomes an empty string, so every map has both keys;
                        // for example, a wish without primeroURL gives url = "".
                        val gift1URL = if (document.contains("primeroURL")) {
                            document.getString("primeroURL")!!
                        } else {
                            ""
                        }
                        val gift1Map = hashMapOf("text" to gift1, "url" to gift1URL)
                        val gift2 = document.getString("segundo")!!
                        val gift2URL = if (document.contains("segundoURL")) {
                            document.getString("segundoURL")!!
                        } else {""}
                        val gift2Map = hashMapOf("text" to gift2, "url" to gift2URL)
                        val gift3 = document.getString("tercero")!!
                        val gift3URL = if (document.contains("terceroURL")) {
                            document.getString("terceroURL")!!
                        } else {""}
                        val gift3Map = hashMapOf("text" to gift3, "url" to gift3URL)

                        _giftList.addAll(mutableListOf(gift1Map, gift2Map, gift3Map))
                    }
                }
        } catch (e: Exception) {
            Log.e("Error", e.toString())
        }
    }

    fun searchOnAmazon(context: Context, option: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The option is URL-encoded, for example "lego set" becomes "lego%20set" and "&" "%26".
            data = Uri.parse("${context.getString(R.string.deeplink_amazon)}${Uri.encode(option)}")
        }
        context.startActivity(intent)
    }

    /**
     * Works the same way as the other search, but with the second store's deep-link prefix from
     * resources.
     */
    fun searchOnML(context: Context, option: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("${context.getString(R.string.deeplink_mercado_libre)}${Uri.encode(option)}")
        }
        context.startActivity(intent)
    }

    fun notifyFriend(context: Context) {

        // The network call runs on the IO dispatcher, and the toast has to go back to the UI
        // thread, which is why context is cast to an Activity.
        CoroutineScope(Dispatchers.IO).launch {
            val bodyJSON = JSONObject()
            bodyJSON.put("friendUID", exchange.giftToUID)
            bodyJSON.put("exchangeUID", exchange.UID)
            val request = bodyJSON.toString().toRequestBody("application/json".toMediaTypeOrNull())
            // An unreachable server gives no response, and the error toast.
            val response = try { GiftExchangeClient.service.notifyFriend(request) } catch (e: Exception) { null }

            (context as Activity).runOnUiThread {
                // A null response or any non-2xx status counts as a failure; only isSuccessful ==
                // true shows the sent toast.
                if (response?.isSuccessful != true) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.toast_notification_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.toast_send_notification),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
