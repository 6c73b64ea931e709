// Stand-in for Firebase core (com.google.firebase.FirebaseApp): nothing to configure, so
// initializeApp only hands back the one app object.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val app = FirebaseApp()

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = app
    }
}
