/*
 * Plain holder for one user playlist: its numeric id, name, thumbnail address and video count, all
 * set by the constructor.
 */
package com.dranetro.tubi.model;

/**
 * One of the user's own playlists, a row of the myPlaylist table.
 */
public class MyPlayListObject {
    public int id;
    public String name;
    public String thumbnailUrl;
    public int videoCount;

    public MyPlayListObject(int id, String name, String thumbnailUrl, int videoCount) {
        this.id = id;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.videoCount = videoCount;
    }
}
