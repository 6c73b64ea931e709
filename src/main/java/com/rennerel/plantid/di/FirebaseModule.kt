/*
 * Tells Hilt which repository stands behind each of five data.source interfaces, and supplies the
 * default FirebaseFirestore, FirebaseAuth and FirebaseStorage instances as app-wide singletons.
 * The class is abstract because @Binds methods have no body, and the @Provides methods sit in the
 * companion object so Hilt can call them without an instance of the module.
 */
package com.rennerel.plantid.di

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.rennerel.plantid.data.source.AuthInterface
import com.rennerel.plantid.data.source.CommunityInterface
import com.rennerel.plantid.data.source.FirebaseDataInterface
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.data.source.RestoreInterface
import com.rennerel.plantid.repository.AuthRepository
import com.rennerel.plantid.repository.CommunityRepository
import com.rennerel.plantid.repository.FirebaseDataRepository
import com.rennerel.plantid.repository.FirebaseQueryRepository
import com.rennerel.plantid.repository.RestoreRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Firebase services and the data.source interfaces backed by them.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class FirebaseModule {

    /**
     * A request for AuthInterface gets AuthRepository; Hilt must be able to build AuthRepository,
     * and its scope comes from that class, not from this binding.
     */
    @Binds
    abstract fun bindAuth(repository: AuthRepository): AuthInterface

    @Binds
    abstract fun bindCommunity(repository: CommunityRepository): CommunityInterface

    @Binds
    abstract fun bindFirebaseData(repository: FirebaseDataRepository): FirebaseDataInterface

    @Binds
    abstract fun bindFirebaseQuery(repository: FirebaseQueryRepository): FirebaseQueryInterface

    @Binds
    abstract fun bindRestore(repository: RestoreRepository): RestoreInterface

    companion object {
        @Provides
        @Singleton
        fun provideFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

        @Provides
        @Singleton
        fun provideAuth(): FirebaseAuth = FirebaseAuth.getInstance()

        @Provides
        @Singleton
        fun provideStorage(): FirebaseStorage = FirebaseStorage.getInstance()
    }
}
