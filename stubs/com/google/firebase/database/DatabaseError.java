// Stand-in for Firebase Realtime Database's error (not served here): the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
