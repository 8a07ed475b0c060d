/*
 * Carries one playlist's id, title, channel, item count and thumbnail between screens by
 * flattening it into a Parcel. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dranetro.tubi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One YouTube playlist. Parcelable, because the screens pass it as the "playlistObject" extra.
 */
public class PlaylistObject implements Parcelable {
    public String playlistId;
    public String title;
    public String channelTitle;
    public int itemCount;
    public String thumbnailUrl;

    /**
     * Leaves the strings null and itemCount 0 for the setters to fill.
     */
    public PlaylistObject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * value, for example so that itemCount would be read from a string slot.
     */
    public PlaylistObject(Parcel in) {
        playlistId = in.readString();
        title = in.readString();
        channelTitle = in.readString();
        itemCount = in.readInt();
        thumbnailUrl = in.readString();
    }

    public String getPlaylistId() { return playlistId; }
    public void setPlaylistId(String playlistId) { this.playlistId = playlistId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannelTitle() { return channelTitle; }
    public void setChannelTitle(String channelTitle) { this.channelTitle = channelTitle; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    @Override
    public int describeContents() {
        // 0, since none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playlistId);
        dest.writeString(title);
        dest.writeString(channelTitle);
        dest.writeInt(itemCount);
        dest.writeString(thumbnailUrl);
    }

    /**
     * Android finds this field by name when rebuilding the object from a Parcel, so it must stay
     * public, static and called CREATOR.
     */
    public static final Creator<PlaylistObject> CREATOR = new Creator<PlaylistObject>() {
        @Override
        public PlaylistObject createFromParcel(Parcel in) {
            return new PlaylistObject(in);
        }

        @Override
        public PlaylistObject[] newArray(int size) {
            return new PlaylistObject[size];
        }
    };
}
