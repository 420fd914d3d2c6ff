package com.ixbelix.intercambionavidenio.helpers

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GiftExchangeClient {

    // Configuración de Retrofit
    private val retrofit: Retrofit = Retrofit.Builder()
        // URL base de la API; the system property "giftexchange.baseUrl" can point it elsewhere
        .baseUrl(System.getProperty("giftexchange.baseUrl") ?: "https://api.sample-host.example/api/v1/")
        .addConverterFactory(GsonConverterFactory.create()) // Para parsear JSON
        .build()

    // Implementación de la interfaz usando Retrofit
    val service: GiftExchangeService = retrofit.create(GiftExchangeService::class.java)
}
