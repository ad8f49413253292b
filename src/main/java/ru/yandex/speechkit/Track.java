/*
 * Describes a music track with its artists and an optional JSON payload, and can be passed between
 * Android components as a Parcelable. The public constructor turns empty id and payload strings
 * into null and drops an unparsable URL, while an invalid non-empty payload is rejected with
 * JSONException. writeToParcel and the private Parcel constructor must keep the same field order:
 * id, title, payload text, artists, then URL.
 */
package ru.yandex.speechkit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements Parcelable {
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @NonNull
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @NonNull
        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Nullable
    private final String id;
    @NonNull
    private final String title;
    @Nullable
    private final URL url;
    @NonNull
    private final List<Artist> artists;
    @Nullable
    private final JSONObject jsonPayload;

    /**
     * Reads fields in the order writeToParcel writes them. Unlike the public constructor, an empty
     * or unparsable payload string becomes null here rather than failing.
     */
    private Track(@NonNull Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        final String tempJsonString = in.readString();
        JSONObject tempJsonObject = null;
        if (tempJsonString != null && !tempJsonString.isEmpty()) {
            try {
                tempJsonObject = new JSONObject(tempJsonString);
            } catch (JSONException e) {
                // Do nothing
            }
        }
        this.jsonPayload = tempJsonObject;
        // Artists are rebuilt with Artist.CREATOR from the typed list written by writeTypedList.
        this.artists = in.createTypedArrayList(Artist.CREATOR);
        this.url = (URL) in.readSerializable();
    }

    /**
     * Example: id "" and payload "" give a null id and payload, and urlString "not a url" gives a
     * null URL without an error, but payload "{" throws JSONException.
     */
    public Track(@NonNull final String title,
                 @NonNull final String id,
                 @NonNull final String urlString,
                 @NonNull final Artist[] artists,
                 @NonNull final String jsonPayload) throws JSONException {
        if (id.isEmpty()) {
            this.id = null;
        } else {
            this.id = id;
        }
        this.title = title;
        if (jsonPayload.isEmpty()) {
            this.jsonPayload = null;
        } else {
            this.jsonPayload = new JSONObject(jsonPayload);
        }
        // Copies the array into a new list, so later changes to the caller's array do not reach
        // this track.
        this.artists = new ArrayList<>(Arrays.asList(artists));
        URL tempUrl = null;
        try {
            tempUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            // DO nothing
        }
        this.url = tempUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public List<Artist> getArtists() {
        return artists;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public JSONObject getJsonPayload() {
        return jsonPayload;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public URL getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "Music{" +
                "id='" + id + '\'' +
                "title='" + title + '\'' +
                "url='" + url + '\'' +
                "artists='" + artists + '\'' +
                "jsonPayload='" + jsonPayload + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // A null payload is written as an empty string, which the Parcel constructor turns back
        // into null.
        dest.writeString(jsonPayload == null ? "" : jsonPayload.toString());
        dest.writeTypedList(this.artists);
        // The URL is written with Java serialization and read back with readSerializable.
        dest.writeSerializable(this.url);
    }

    /**
     * Artist with an optional id and a name; its parcel layout is id then name, read back in the
     * same order by the private constructor.
     */
    public static class Artist implements Parcelable {
        public static final Creator<Artist> CREATOR = new Creator<Artist>() {
            @NonNull
            @Override
            public Artist createFromParcel(Parcel in) {
                return new Artist(in);
            }

            @NonNull
            @Override
            public Artist[] newArray(int size) {
                return new Artist[size];
            }
        };
        @Nullable
        private final String id;
        @NonNull
        private final String name;

        private Artist(@NonNull Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        @NonNull
        @Override
        public String toString() {
            return "Artist{" +
                    "id='" + id + '\'' +
                    "name='" + name + '\'' +
                    '}';
        }

        public Artist(@Nullable final String id,
                      @NonNull final String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Nullable
        public String getId() {
            return id;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }
    }
}
