/*
 * Holds one video's listing data as public fields with matching getters and setters. Java
 * serialization writes every field when a list of these is put in an Intent, so any field added
 * later must itself be Serializable or be marked transient.
 */
package com.dranetro.tubi.model;

import java.io.Serializable;

/**
 * One video as the lists, the database and the player hold it. Serializable, so a whole list can
 * travel in an Intent to the player service.
 */
public class VideoObject implements Serializable {
    /**
     * The YouTube id of the video, used to identify it in the lists and the database.
     */
    public String videoId;
    public String title;
    public String channelTitle;
    public String thumbnailUrl;
    /**
     * Total seconds, see YouTubeFetcher.parseDuration.
     */
    public int duration;
    /**
     * A long, because view counts can pass the int limit of about 2.1 billion.
     */
    public long viewCount;
    /**
     * Kept as the text received, not parsed into a date.
     */
    public String publishedAt;
    public String channelId;
    /**
     * Kept as the text the API sends; no code here interprets it.
     */
    public String liveBroadcastContent;
    public String playlistId;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannelTitle() { return channelTitle; }
    public void setChannelTitle(String channelTitle) { this.channelTitle = channelTitle; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getViewCount() { return viewCount; }
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }
    public String getPublishedAt() { return publishedAt; }
    public void setPublishedAt(String publishedAt) { this.publishedAt = publishedAt; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getLiveBroadcastContent() { return liveBroadcastContent; }
    public void setLiveBroadcastContent(String liveBroadcastContent) { this.liveBroadcastContent = liveBroadcastContent; }
    public String getPlaylistId() { return playlistId; }
    public void setPlaylistId(String playlistId) { this.playlistId = playlistId; }
}
