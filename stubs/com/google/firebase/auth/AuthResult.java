// Stand-in for Firebase Auth's AuthResult (see FirebaseAuth): what a successful sign-in Task carries.
package com.google.firebase.auth;

public class AuthResult {
}
