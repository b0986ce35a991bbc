package com.prinobex.music;

import android.net.Uri;

/**
 * One song of the play list. The main menu saves the list with Gson, so the uris are kept as
 * plain strings and parsed when asked for.
 */
public class AudioFile {
    private String title;
    private String uri;
    private String imageUri;

    public AudioFile(String title, String uri, String imageUri) {
        this.title = title;
        this.uri = uri;
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    /**
     * The album art uri, or null when the song has none.
     */
    public Uri getImageUri() {
        return imageUri != null ? Uri.parse(imageUri) : null;
    }

    @Override
    public String toString() {
        return title;
    }
}
