// Stand-in for a Firebase Authentication user (a sign-in service, not served here): read from the Google ID token.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    /** Reads the JWT's payload (its middle part, base64url): sub, name, email and picture. Nothing is verified. */
    FirebaseUser(String idToken) throws JSONException {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("The ID token is not a JWT");
        }
        JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        uid = payload.getString("sub");
        displayName = payload.optString("name", null);
        email = payload.optString("email", null);
        String picture = payload.optString("picture", null);
        photoUrl = picture == null ? null : Uri.parse(picture);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
