// Stand-in for Firebase Installations (com.google.firebase.installations): one random token per
// process, handed out by getToken.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {
    private val token = InstallationTokenResult(UUID.randomUUID().toString().replace("-", ""))

    fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> = Tasks.forResult(token)

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}

class InstallationTokenResult internal constructor(val token: String)
