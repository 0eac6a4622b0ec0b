/* Stand-in for the Firebase Realtime Database (not served here): references keep their values in
 * an in-memory tree that can be read back. Called members only. */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final DatabaseReference root = new DatabaseReference();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return root.child(path);
    }
}
