// Stand-in for the Firebase Realtime Database client, which no registry here serves. The server's data is
// the JSON file that the system property firebase.database.file names; a listener gets the value at its
// path on the main thread, or onCancelled when the file can't be read, unless it was removed before then.
// Only the members that the app calls.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File

class FirebaseDatabase internal constructor() {
    fun getReference(path: String) = DatabaseReference(path)
}

class DatabaseReference internal constructor(private val path: String) {
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val value = runCatching {
            val root: Any? = JSONObject(File(System.getProperty("firebase.database.file")!!).readText())
            path.split('/').fold(root) { node, key -> (node as? JSONObject)?.opt(key) }
        }
        listening += path to listener
        // Delivers one value only; the real client calls again on each change.
        Handler(Looper.getMainLooper()).post {
            if (path to listener in listening) value.fold(
                { listener.onDataChange(DataSnapshot(if (it == JSONObject.NULL) null else it)) },
                { listener.onCancelled(DatabaseError(it.toString())) })
        }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listening -= path to listener
    }

    private companion object {
        val listening = mutableSetOf<Pair<String, ValueEventListener>>()
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(private val value: Any?) {
    fun <T> getValue(valueType: Class<T>): T? = valueType.cast(value)
}

class DatabaseError internal constructor(val message: String) {
    fun toException() = RuntimeException(message)
}
