package com.prinobex.music.control;

/**
 * What the service reports about the song now loaded.
 */
public class MusicData {
    /**
     * The title is stored as given, null included, and setTitle can replace it.
     */
    private String title;

    public MusicData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
