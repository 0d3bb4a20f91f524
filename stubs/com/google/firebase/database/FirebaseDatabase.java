// Stand-in for the Firebase Realtime Database client (not served by any registry): one-time reads
// over the Firebase REST protocol. The database URL is the system property "firebase.database.url".
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        String base = System.getProperty("firebase.database.url", "http://database.example");
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new DatabaseReference(base, p);
    }
}
