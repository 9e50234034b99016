// Stand-in for a Firebase Authentication sign-in result (a sign-in service, not served here): the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
