/*
 * Declares two suspending POST calls that each send a caller-built request body and return the raw
 * Retrofit response, leaving status checks to callers.
 */
package com.ixbelix.intercambionavidenio.helpers

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface GiftExchangeService {
    @POST("exchange/start")
    suspend fun startExchange(
        @Body requestBody: RequestBody
    ): Response<StartExchangeResponse>

    @POST("giftlist/notify")
    suspend fun notifyFriend(
        @Body requestBody: RequestBody
    ): Response<NotifyFriendResponse>
}
