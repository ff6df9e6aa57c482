// Stand-in for the Firebase client's entry point, which no registry here serves.
package com.google.firebase.ktx

object Firebase
