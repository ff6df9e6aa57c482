// Stand-in for the Firebase Realtime Database's Kotlin extensions, which no registry here serves.
package com.google.firebase.database.ktx

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase()

inline fun <reified T> DataSnapshot.getValue(): T? = getValue(T::class.java)
