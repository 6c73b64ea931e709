// Stand-in for Firebase's Kotlin extensions entry point (com.google.firebase.ktx.Firebase): the
// receiver that extensions such as Firebase.auth hang on.
package com.google.firebase.ktx

object Firebase
