/*
 * Keeps two plain ints on the Application object, which lasts as long as the process, so the
 * activity and its handlers all share the same values; both start at 0.
 */
package com.dradevik.agani.sayf.nabil;

import android.app.Application;

/**
 * Holds the index of the current track for every handler of MainActivity, and the index of the
 * image picked with it.
 */
public class App extends Application {
    private int song_nb;
    private int img_id;

    public int getSong_nb() {
        return song_nb;
    }

    public void setSong_nb(int song_nb) {
        this.song_nb = song_nb;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
