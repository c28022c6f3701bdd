/*
 * Holds one episode of a series season, filled by Gson from JSON keys such as "id", "season" and
 * "container_extension", and passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel form a pair that must list fields in the same order: the episode
 * id as a nullable boxed value, twelve strings, then the season as another boxed value. Fields
 * without Gson annotations, such as tag, info, extraInfo and watchedPosition, are set by the app.
 * watchedPosition is not part of the parcel, so it resets to 0 on a copy.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Episodes data model
 * it holds the data of episodes
 */

public final class EpisodeSeasonModel implements Parcelable {
    @Expose
    @SerializedName("added")
    @Nullable
    private String added;
    /**
     * Cast is never parcelled and comes back null after a parcel round trip.
     */
    @Nullable
    private String tag;
    /**
     * Boxed so that a missing or null "season" key stays null instead of turning into 0, and
     * writeValue and readValue keep that null across a parcel round trip.
     */
    @Expose
    @SerializedName("season")
    @Nullable
    private Integer season;
    @Expose
    @SerializedName("cast")
    @Nullable
    private String cast;
    @Expose
    @SerializedName("container_extension")
    @Nullable
    private String containerExtension;
    @Expose
    @SerializedName("duration")
    @Nullable
    private String duration;
    @Nullable
    private String info;
    @Expose
    @SerializedName("movie_image")
    @Nullable
    private String movieImage;
    /**
     * Starts at 0 when built with the no-argument constructor, but a JSON null or a parcelled null
     * can still leave it null, so callers must check before unboxing.
     */
    @Expose
    @SerializedName("id")
    @Nullable
    private Integer episodeId = 0;
    @Expose
    @SerializedName("name")
    @Nullable
    private String name;
    @Expose
    @SerializedName("plot")
    @Nullable
    private String plot;
    @Expose
    @SerializedName("rating")
    @Nullable
    private String rating;
    @Expose
    @SerializedName("releasedate")
    @Nullable
    private String releaseDate;

    @Expose
    @SerializedName("title")
    @Nullable
    private String title;
    private long watchedPosition = 0;
    @Nullable
    private String extraInfo;

    public EpisodeSeasonModel() {
    }

    public EpisodeSeasonModel(@NotNull Parcel parcel) {
        // int.class has no class loader, so this passes null, which is enough to read a boxed
        // Integer back; a null written by writeValue comes back null, and the instanceof check
        // keeps anything else from being cast.
        Object readEpisodeId = parcel.readValue(int.class.getClassLoader());
        episodeId = readEpisodeId instanceof Integer ? (Integer) readEpisodeId : null;
        title = parcel.readString();
        containerExtension = parcel.readString();
        added = parcel.readString();
        movieImage = parcel.readString();
        plot = parcel.readString();
        releaseDate = parcel.readString();
        rating = parcel.readString();
        name = parcel.readString();
        duration = parcel.readString();
        info = parcel.readString();
        extraInfo = parcel.readString();
        tag = parcel.readString();
        // Season is read last because writeToParcel writes it last, and it gets the same
        // null-tolerant unboxing as the id.
        Object readSeason = parcel.readValue(int.class.getClassLoader());
        season = readSeason instanceof Integer ? (Integer) readSeason : null;

    }

    @Override
    public int describeContents() {
        // Returns zero content flags because the parcelled fields hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Write order must mirror the parcel constructor exactly: id, the twelve strings in this
        // sequence, then season.
        parcel.writeValue(episodeId);
        parcel.writeString(title);
        parcel.writeString(containerExtension);
        parcel.writeString(added);
        parcel.writeString(movieImage);
        parcel.writeString(plot);
        parcel.writeString(releaseDate);
        parcel.writeString(rating);
        parcel.writeString(name);
        parcel.writeString(duration);
        parcel.writeString(info);
        parcel.writeString(extraInfo);
        parcel.writeString(tag);
        parcel.writeValue(season);

    }

    /**
     * Static CREATOR that Android requires to rebuild episodes from a Parcel; each one is built
     * through the parcel constructor above.
     */
    public static final Creator<EpisodeSeasonModel> CREATOR = new Creator<EpisodeSeasonModel>() {
        @Override
        @NotNull
        public EpisodeSeasonModel createFromParcel(@NotNull Parcel parcel) {
            return new EpisodeSeasonModel(parcel);
        }

        @Override
        @NotNull
        public EpisodeSeasonModel[] newArray(int size) {
            return new EpisodeSeasonModel[size];
        }
    };

    @Nullable
    public String getAdded() {
        return added;
    }

    public void setAdded(@Nullable String added) {
        this.added = added;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    @Nullable
    public String getCast() {
        return cast;
    }

    public void setCast(@Nullable String cast) {
        this.cast = cast;
    }

    @Nullable
    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(@Nullable String containerExtension) {
        this.containerExtension = containerExtension;
    }

    @Nullable
    public String getDuration() {
        return duration;
    }

    public void setDuration(@Nullable String duration) {
        this.duration = duration;
    }

    @Nullable
    public String getInfo() {
        return info;
    }

    public void setInfo(@Nullable String info) {
        this.info = info;
    }

    @Nullable
    public String getMovieImage() {
        return movieImage;
    }

    public void setMovieImage(@Nullable String movieImage) {
        this.movieImage = movieImage;
    }

    @Nullable
    public Integer getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(@Nullable Integer id) {
        this.episodeId = id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getPlot() {
        return plot;
    }

    public void setPlot(@Nullable String plot) {
        this.plot = plot;
    }

    @Nullable
    public String getRating() {
        return rating;
    }

    public void setRating(@Nullable String rating) {
        this.rating = rating;
    }

    @Nullable
    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(@Nullable String releaseDate) {
        this.releaseDate = releaseDate;
    }

    @Nullable
    public Integer getSeason() {
        return season;
    }

    public void setSeason(@Nullable Integer season) {
        this.season = season;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public long getWatchedPosition() {
        return watchedPosition;
    }

    public void setWatchedPosition(long watchedPosition) {
        this.watchedPosition = watchedPosition;
    }
}
