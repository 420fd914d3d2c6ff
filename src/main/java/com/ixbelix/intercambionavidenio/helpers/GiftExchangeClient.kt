package com.ixbelix.intercambionavidenio.helpers

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GiftExchangeClient {

    // Configuración de Retrofit
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("https://api.sample-host.example/api/v1/") // URL base de la API
        .addConverterFactory(GsonConverterFactory.create()) // Para parsear JSON
        .build()

    // Implementación de la interfaz usando Retrofit
    val service: GiftExchangeService = retrofit.create(GiftExchangeService::class.java)
}
