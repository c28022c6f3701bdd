/*
 * Carries one stream's metadata between Gson, Parcel and the rest of the app. Gson fills the
 * fields from panel JSON, and writeToParcel and the Parcel constructor copy them one by one when
 * the object travels in an Intent or Bundle. Every JSON field except num is a String, so numeric
 * JSON values arrive as their text. backdrop_path goes through JoinedStringAdapter, which flattens
 * an array into one string. watchtime has no Gson annotations but is still part of the Parcel
 * form.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

/**
 * One stream row of the panel (live channel, movie or series) as player_api.php lists it, also
 * the row of the stream tables and of the recently watched tables, and one entry of an M3U list.
 * For an M3U entry the stream id holds the stream URL.
 */
public final class StreamDataModel implements Parcelable {
    /**
     * Boxed, so a missing or null "num" stays null rather than 0; that is also why it goes through
     * readValue and writeValue instead of readInt and writeInt.
     */
    @Expose
    @SerializedName("num")
    @Nullable
    private Integer num;

    @Expose
    @SerializedName("name")
    @Nullable
    private String name;

    @Expose
    @SerializedName("stream_type")
    @Nullable
    private String streamType;

    /**
     * Gson's string adapter also accepts a JSON number here, so "stream_id": 123 is stored as
     * "123".
     */
    @Expose
    @SerializedName("stream_id")
    @Nullable
    private String streamId;

    @Expose
    @SerializedName("series_id")
    @Nullable
    private String seriesId;

    @Expose
    @SerializedName("stream_icon")
    @Nullable
    private String streamIcon;

    @Expose
    @SerializedName("added")
    @Nullable
    private String added;

    @Expose
    @SerializedName("category_id")
    @Nullable
    private String categoryId;

    @Expose
    @SerializedName("category_name")
    @Nullable
    private String categoryName;

    @Expose
    @SerializedName("container_extension")
    @Nullable
    private String containerExtension;

    @Expose
    @SerializedName("actors")
    @Nullable
    private String actors;

    /**
     * The JSON key is "cast", while the field and its accessors use the name casts.
     */
    @Expose
    @SerializedName("cast")
    @Nullable
    private String casts;

    @Expose
    @SerializedName("duration")
    @Nullable
    private String duration;

    @Expose
    @SerializedName("director")
    @Nullable
    private String director;

    @Expose
    @SerializedName("plot")
    @Nullable
    private String plot;

    @Expose
    @SerializedName("youtube_trailer")
    @Nullable
    private String youtubeTrailer;

    /**
     * Read through JoinedStringAdapter, so an array of URLs ends up as one comma-separated string.
     */
    @Expose
    @SerializedName("backdrop_path")
    @JsonAdapter(JoinedStringAdapter.class)
    @Nullable
    private String backdropPath;

    @Expose
    @SerializedName("genre")
    @Nullable
    private String genre;

    /**
     * Gson reads either "releaseDate" or "releasedate" into this field, and writes it as
     * "releaseDate".
     */
    @Expose
    @SerializedName(value = "releaseDate", alternate = {"releasedate"})
    @Nullable
    private String releaseDate;

    @Expose
    @SerializedName("rating")
    @Nullable
    private String rating;

    /**
     * Kept as text, like rating above; no numeric parsing happens in this class.
     */
    @Expose
    @SerializedName("rating_5based")
    @Nullable
    private String ratingBasedStar;

    @Expose
    @SerializedName("cover")
    @Nullable
    private String cover;

    @Expose
    @SerializedName("cover_big")
    @Nullable
    private String coverBig;

    @Expose
    @SerializedName("movie_image")
    @Nullable
    private String movieImage;

    @Expose
    @SerializedName("epg_channel_id")
    @Nullable
    private String epgChannelId;

    /**
     * A string as sent by the server; any test of whether the channel has an archive is left to
     * the callers.
     */
    @Expose
    @SerializedName("tv_archive")
    @Nullable
    private String tvArchive;

    @Expose
    @SerializedName("description")
    @Nullable
    private String description;

    @Expose
    @SerializedName("last_modified")
    @Nullable
    private String lastModified;

    @Nullable
    private String watchtime;

    public StreamDataModel() {
    }

    /** Reads in the order writeToParcel writes. */
    public StreamDataModel(@NotNull Parcel in) {
        // A Parcel has no field names, so any difference in order from writeToParcel shifts every
        // later field. num is read as a nullable value to match writeValue.
        num = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        streamType = in.readString();
        streamId = in.readString();
        seriesId = in.readString();
        streamIcon = in.readString();
        added = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        containerExtension = in.readString();
        actors = in.readString();
        casts = in.readString();
        duration = in.readString();
        director = in.readString();
        plot = in.readString();
        youtubeTrailer = in.readString();
        backdropPath = in.readString();
        genre = in.readString();
        releaseDate = in.readString();
        rating = in.readString();
        ratingBasedStar = in.readString();
        cover = in.readString();
        coverBig = in.readString();
        movieImage = in.readString();
        epgChannelId = in.readString();
        tvArchive = in.readString();
        description = in.readString();
        lastModified = in.readString();
        // watchtime is last on both sides; a new field must take the same position here and in
        // writeToParcel.
        watchtime = in.readString();
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // writeValue tags the value with its type and allows null, which is what readValue in the
        // constructor expects.
        dest.writeValue(num);
        dest.writeString(name);
        dest.writeString(streamType);
        dest.writeString(streamId);
        dest.writeString(seriesId);
        dest.writeString(streamIcon);
        dest.writeString(added);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(containerExtension);
        dest.writeString(actors);
        dest.writeString(casts);
        dest.writeString(duration);
        dest.writeString(director);
        dest.writeString(plot);
        dest.writeString(youtubeTrailer);
        dest.writeString(backdropPath);
        dest.writeString(genre);
        dest.writeString(releaseDate);
        dest.writeString(rating);
        dest.writeString(ratingBasedStar);
        dest.writeString(cover);
        dest.writeString(coverBig);
        dest.writeString(movieImage);
        dest.writeString(epgChannelId);
        dest.writeString(tvArchive);
        dest.writeString(description);
        dest.writeString(lastModified);
        dest.writeString(watchtime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Required by Parcelable; the platform uses it to rebuild objects from their Parcel form and
     * to allocate arrays of them.
     */
    public static final Creator<StreamDataModel> CREATOR = new Creator<StreamDataModel>() {
        @Override
        public StreamDataModel createFromParcel(Parcel in) {
            return new StreamDataModel(in);
        }

        @Override
        public StreamDataModel[] newArray(int size) {
            return new StreamDataModel[size];
        }
    };

    @Nullable
    public Integer getNum() {
        return num;
    }

    public void setNum(@Nullable Integer num) {
        this.num = num;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(@Nullable String streamType) {
        this.streamType = streamType;
    }

    @Nullable
    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(@Nullable String streamId) {
        this.streamId = streamId;
    }

    @Nullable
    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(@Nullable String seriesId) {
        this.seriesId = seriesId;
    }

    @Nullable
    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(@Nullable String streamIcon) {
        this.streamIcon = streamIcon;
    }

    @Nullable
    public String getAdded() {
        return added;
    }

    public void setAdded(@Nullable String added) {
        this.added = added;
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(@Nullable String categoryId) {
        this.categoryId = categoryId;
    }

    @Nullable
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(@Nullable String categoryName) {
        this.categoryName = categoryName;
    }

    @Nullable
    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(@Nullable String containerExtension) {
        this.containerExtension = containerExtension;
    }

    @Nullable
    public String getActors() {
        return actors;
    }

    public void setActors(@Nullable String actors) {
        this.actors = actors;
    }

    @Nullable
    public String getCasts() {
        return casts;
    }

    public void setCasts(@Nullable String casts) {
        this.casts = casts;
    }

    @Nullable
    public String getDuration() {
        return duration;
    }

    public void setDuration(@Nullable String duration) {
        this.duration = duration;
    }

    @Nullable
    public String getDirector() {
        return director;
    }

    public void setDirector(@Nullable String director) {
        this.director = director;
    }

    @Nullable
    public String getPlot() {
        return plot;
    }

    public void setPlot(@Nullable String plot) {
        this.plot = plot;
    }

    @Nullable
    public String getYoutubeTrailer() {
        return youtubeTrailer;
    }

    public void setYoutubeTrailer(@Nullable String youtubeTrailer) {
        this.youtubeTrailer = youtubeTrailer;
    }

    @Nullable
    public String getBackdropPath() {
        // Returns the joined form, for example "a.jpg,b.jpg", not a list; splitting is up to the
        // caller.
        return backdropPath;
    }

    public void setBackdropPath(@Nullable String backdropPath) {
        this.backdropPath = backdropPath;
    }

    @Nullable
    public String getGenre() {
        return genre;
    }

    public void setGenre(@Nullable String genre) {
        this.genre = genre;
    }

    @Nullable
    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(@Nullable String releaseDate) {
        this.releaseDate = releaseDate;
    }

    @Nullable
    public String getRating() {
        return rating;
    }

    public void setRating(@Nullable String rating) {
        this.rating = rating;
    }

    @Nullable
    public String getRatingBasedStar() {
        return ratingBasedStar;
    }

    public void setRatingBasedStar(@Nullable String ratingBasedStar) {
        this.ratingBasedStar = ratingBasedStar;
    }

    @Nullable
    public String getCover() {
        return cover;
    }

    public void setCover(@Nullable String cover) {
        this.cover = cover;
    }

    @Nullable
    public String getCoverBig() {
        return coverBig;
    }

    public void setCoverBig(@Nullable String coverBig) {
        this.coverBig = coverBig;
    }

    @Nullable
    public String getMovieImage() {
        return movieImage;
    }

    public void setMovieImage(@Nullable String movieImage) {
        this.movieImage = movieImage;
    }

    @Nullable
    public String getEpgChannelId() {
        return epgChannelId;
    }

    public void setEpgChannelId(@Nullable String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    @Nullable
    public String getTvArchive() {
        return tvArchive;
    }

    public void setTvArchive(@Nullable String tvArchive) {
        this.tvArchive = tvArchive;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(@Nullable String lastModified) {
        this.lastModified = lastModified;
    }

    @Nullable
    public String getWatchtime() {
        // Comes from JSON only when Gson is not limited to exposed fields; otherwise it is set
        // only by setWatchtime or a Parcel.
        return watchtime;
    }

    public void setWatchtime(@Nullable String watchtime) {
        this.watchtime = watchtime;
    }

    /**
     * The panel sends backdrop_path as an array of URLs (or a plain string); it is kept as one
     * comma-joined string, as the tables store it and the detail screens split it.
     */
    static final class JoinedStringAdapter extends TypeAdapter<String> {
        /**
         * Writes the stored string as is, so a value read from an array is written back as one
         * joined string, not as an array.
         */
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Peeks first so that null, a single value and an array can be told apart before any
            // token is consumed.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Any other token goes through nextString, which also accepts a number and returns its
            // text; an object or boolean here makes it throw.
            if (token != JsonToken.BEGIN_ARRAY) {
                return in.nextString();
            }
            // Example: ["a.jpg", null, "b.jpg"] yields "a.jpg,b.jpg". Null entries are skipped, a
            // comma goes only before the second and later kept entries, and [] yields an empty
            // string, not null.
            StringBuilder joined = new StringBuilder();
            in.beginArray();
            while (in.hasNext()) {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(in.nextString());
            }
            in.endArray();
            return joined.toString();
        }
    }
}
