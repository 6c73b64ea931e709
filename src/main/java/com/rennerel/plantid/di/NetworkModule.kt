package com.rennerel.plantid.di

import com.rennerel.plantid.repository.ChatApiService
import com.rennerel.plantid.repository.PlantApiService
import com.rennerel.plantid.utils.Constants
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    // A scan uploads a whole photo and waits for the identification, so the timeouts are generous.
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    // The system property, when set (-Dplantid.plantBaseUrl=..., -Dplantid.chatBaseUrl=...), points
    // a backend at another server, e.g. the stand-ins on this machine; otherwise Constants applies.
    private fun retrofit(property: String, defaultUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(property) ?: defaultUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @Provides
    @Singleton
    fun providePlantApiService(): PlantApiService =
        retrofit("plantid.plantBaseUrl", Constants.PLANT_BASE_URL).create(PlantApiService::class.java)

    @Provides
    @Singleton
    fun provideChatApiService(): ChatApiService =
        retrofit("plantid.chatBaseUrl", Constants.CHATGPT_URL).create(ChatApiService::class.java)
}
