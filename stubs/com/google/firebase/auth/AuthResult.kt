// Stand-in for Firebase Authentication (com.google.firebase.auth): the result of a sign-in or sign-up.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)
