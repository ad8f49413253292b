/*
 * Holds the mutable settings of a suggest session: user identity, location and region, language,
 * history switches, per-feature configurations, a bit-flag filter mode, free-form extras, and what
 * the last session left behind (previous queries and the omni URL). Identity setters do not edit
 * the current UserIdentity; they copy it into a builder and store the newly built object. The
 * state can be duplicated with the copy constructor or sent through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order. clearSessionData drops only the
 * per-session leftovers and keeps every setting.
 */
package com.yandex.suggest.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SearchContext;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.ads.AdsConfiguration;
import com.yandex.suggest.div.DivConfiguration;
import com.yandex.suggest.enrichmentcontext.EnrichmentContextConfiguration;
import com.yandex.suggest.fact.FactConfiguration;
import com.yandex.suggest.omniurl.OmniUrl;
import com.yandex.suggest.richnav.RichNavsConfiguration;
import com.yandex.suggest.turbo.TurboAppConfiguration;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.word.WordConfiguration;

import debug.DebugFlags;

import java.util.HashMap;
import java.util.Map;

public class SuggestState implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this creator, which passes the parcel to
     * the protected Parcel constructor.
     */
    public static final Creator<SuggestState> CREATOR = new Creator<SuggestState>() {
        @Override
        public SuggestState createFromParcel(Parcel in) {
            return new SuggestState(in);
        }

        @Override
        public SuggestState[] newArray(int size) {
            return new SuggestState[size];
        }
    };

    /**
     * Nullable, and set back to null by clearOmniUrl and clearSessionData.
     */
    @Nullable
    private OmniUrl omniUrl;
    @Nullable
    private String prevPrefetchQuery;
    @Nullable
    private String prevUserQuery;
    /**
     * Null until the first putExtra call creates the map.
     */
    @Nullable
    private Map<String, String> extras;

    /**
     * Not annotated, but the getter is nullable and the default constructor leaves it null.
     */
    private String sessionId;
    /**
     * Kept non-null. The default constructor builds an empty identity, and the Parcel constructor
     * substitutes one when the parcel holds null.
     */
    @NonNull
    private UserIdentity userIdentity;
    /**
     * Boxed so that null means no location is known. setLocation always fills both coordinates
     * together.
     */
    @Nullable
    private Double latitude;
    @Nullable
    private Double longitude;
    @Nullable
    private Integer regionId;
    @Nullable
    private String langId;
    @Nullable
    private SearchContext searchContext;
    /**
     * Starts at 0 in the default constructor.
     */
    private int textSuggestsMaxCount;
    private boolean sessionStarted;
    private boolean showSearchHistory;
    private boolean writeSearchHistory;
    private boolean useLocalHistory;
    private String experimentString;
    private boolean warmUpSession;

    @NonNull
    private AdsConfiguration adsConfiguration;
    @NonNull
    private RichNavsConfiguration richNavsConfiguration;
    @NonNull
    private FactConfiguration factConfiguration;
    @NonNull
    private TurboAppConfiguration turboAppConfiguration;
    /**
     * Bit set of the flags documented on setTextSuggestsEnabled. It starts at 0, so no flag is set
     * until an enable call.
     */
    private int suggestFilterMode;
    @NonNull
    private DivConfiguration divConfiguration;
    @NonNull
    private WordConfiguration wordConfiguration;
    @NonNull
    private EnrichmentContextConfiguration enrichmentContextConfiguration;
    /**
     * The default constructor sets this to "default". The copy and Parcel paths carry over
     * whatever the source held.
     */
    @NonNull
    private String vertical;
    private String geoLbsId;
    private String deviceRegion;
    private String serverRegion;
    private boolean clearButtonEnabled;

    /**
     * Only identity, the feature configurations and vertical get explicit values. Every other
     * field keeps the Java default: null references, false booleans and 0 for the counts and the
     * filter mode.
     */
    public SuggestState() {
        userIdentity = new UserIdentity.Builder().build();
        adsConfiguration = AdsConfiguration.DEFAULT;
        richNavsConfiguration = RichNavsConfiguration.DEFAULT;
        factConfiguration = FactConfiguration.DEFAULT;
        turboAppConfiguration = TurboAppConfiguration.DEFAULT;
        divConfiguration = DivConfiguration.DEFAULT;
        wordConfiguration = WordConfiguration.DEFAULT;
        enrichmentContextConfiguration = EnrichmentContextConfiguration.DEFAULT;
        vertical = "default";
    }

    /**
     * Only userIdentity is rebuilt through its builder. Every other reference is shared with src,
     * including the extras map, so a putExtra on either object after the map exists is visible in
     * both.
     */
    public SuggestState(@NonNull SuggestState src) {
        userIdentity = UserIdentity.Builder.from(src.userIdentity).build();
        sessionId = src.sessionId;
        warmUpSession = src.warmUpSession;
        latitude = src.latitude;
        longitude = src.longitude;
        regionId = src.regionId;
        langId = src.langId;
        searchContext = src.searchContext;
        sessionStarted = src.sessionStarted;
        textSuggestsMaxCount = src.textSuggestsMaxCount;
        writeSearchHistory = src.writeSearchHistory;
        showSearchHistory = src.showSearchHistory;
        useLocalHistory = src.useLocalHistory;
        experimentString = src.experimentString;
        prevPrefetchQuery = src.prevPrefetchQuery;
        prevUserQuery = src.prevUserQuery;
        richNavsConfiguration = src.richNavsConfiguration;
        adsConfiguration = src.adsConfiguration;
        factConfiguration = src.factConfiguration;
        turboAppConfiguration = src.turboAppConfiguration;
        omniUrl = src.omniUrl;
        suggestFilterMode = src.suggestFilterMode;
        divConfiguration = src.divConfiguration;
        wordConfiguration = src.wordConfiguration;
        enrichmentContextConfiguration = src.enrichmentContextConfiguration;
        vertical = src.vertical;
        extras = src.extras;
        geoLbsId = src.geoLbsId;
        deviceRegion = src.deviceRegion;
        serverRegion = src.serverRegion;
        clearButtonEnabled = src.clearButtonEnabled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong data.
     */
    protected SuggestState(Parcel in) {
        // readValue is paired with writeValue so that a null boxed value survives the round trip.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        regionId = (Integer) in.readValue(Integer.class.getClassLoader());
        langId = in.readString();
        searchContext = in.readParcelable(SearchContext.class.getClassLoader());
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        sessionStarted = in.readByte() != 0;
        textSuggestsMaxCount = in.readInt();
        writeSearchHistory = in.readByte() != 0;
        showSearchHistory = in.readByte() != 0;
        useLocalHistory = in.readByte() != 0;
        experimentString = in.readString();
        UserIdentity userIdentity = in.readParcelable(UserIdentity.class.getClassLoader());
        // Falls back to an empty identity so the non-null rule on userIdentity holds even when
        // null was written.
        this.userIdentity = userIdentity == null ? new UserIdentity.Builder().build() : userIdentity;
        prevPrefetchQuery = in.readString();
        prevUserQuery = in.readString();
        sessionId = in.readString();
        richNavsConfiguration = in.readParcelable(RichNavsConfiguration.class.getClassLoader());
        adsConfiguration = in.readParcelable(AdsConfiguration.class.getClassLoader());
        factConfiguration = in.readParcelable(FactConfiguration.class.getClassLoader());
        turboAppConfiguration = in.readParcelable(TurboAppConfiguration.class.getClassLoader());
        omniUrl = in.readParcelable(OmniUrl.class.getClassLoader());
        suggestFilterMode = in.readInt();
        divConfiguration = in.readParcelable(DivConfiguration.class.getClassLoader());
        wordConfiguration = in.readParcelable(WordConfiguration.class.getClassLoader());
        enrichmentContextConfiguration = in.readParcelable(EnrichmentContextConfiguration.class.getClassLoader());
        vertical = in.readString();
        warmUpSession = in.readByte() != 0;
        extras = in.readHashMap(HashMap.class.getClassLoader());
        geoLbsId = in.readString();
        deviceRegion = in.readString();
        serverRegion = in.readString();
        clearButtonEnabled = in.readByte() != 0;
    }

    @Nullable
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * Logs only when debug logging is on. Passing null clears the id.
     */
    public final void setSessionId(@Nullable String sessionId) {
        if (DebugFlags.isLoggingEnabled()) {
            Log.debug("[SSDK:SuggestState]", "Is started session = " + sessionId);
        }
        this.sessionId = sessionId;
    }

    @NonNull
    public final UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public final void setUserIdentity(@NonNull UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * Copies the current identity into a builder and changes only the device id, so uuid, token
     * and uid carry over into the new object. Unlike the session setters, it logs without checking
     * DebugFlags.
     */
    public final void setDeviceId(@Nullable String deviceId) {
        Log.debugFormat("[SSDK:SuggestState]", "STATE: deviceId = '%s'", deviceId);
        UserIdentity.Builder builder = UserIdentity.Builder.from(userIdentity);
        builder.setDeviceId(deviceId);
        userIdentity = builder.build();
    }

    @Nullable
    public final String getDeviceId() {
        return userIdentity.deviceId;
    }

    /**
     * Same copy-and-rebuild path as setDeviceId, changing only the uuid.
     */
    public final void setUuid(@Nullable String uuid) {
        Log.debugFormat("[SSDK:SuggestState]", "STATE: uuid = '%s'", uuid);
        UserIdentity.Builder builder = UserIdentity.Builder.from(userIdentity);
        builder.setUuid(uuid);
        userIdentity = builder.build();
    }

    @Nullable
    public final String getUuid() {
        return userIdentity.uuid;
    }

    /**
     * Token and uid are replaced together in one rebuild, so passing null for both clears the
     * signed-in identity fields.
     */
    public final void setOAuthToken(@Nullable String oAuthToken, @Nullable String uid) {
        // The token itself is never written to the log
        Log.debugFormatPair("[SSDK:SuggestState]", "STATE: oAuthToken = '%s uid = '%s'",
                oAuthToken != null ? "<hidden>" : null, uid);
        UserIdentity.Builder builder = UserIdentity.Builder.from(userIdentity);
        builder.setOAuthToken(oAuthToken, uid);
        userIdentity = builder.build();
    }

    @Nullable
    public final String getOAuthToken() {
        return userIdentity.oAuthToken;
    }

    /**
     * Read straight from the current identity object. No nullability is declared here.
     */
    public final String getUid() {
        return userIdentity.uid;
    }

    public final String getAccountId() {
        return userIdentity.accountId;
    }

    public final void setWarmUpSession(boolean warmUpSession) {
        this.warmUpSession = warmUpSession;
    }


    /**
     * The primitives are boxed on assignment, so after this call both getters return non-null
     * values.
     */
    public final void setLocation(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    @Nullable
    public final Double getLatitude() {
        return latitude;
    }

    @Nullable
    public final Double getLongitude() {
        return longitude;
    }

    /**
     * Passing null clears the region.
     */
    public final void setRegionId(@Nullable Integer regionId) {
        this.regionId = regionId;
    }

    @Nullable
    public final Integer getRegionId() {
        return regionId;
    }

    @Nullable
    public final String getLangId() {
        return langId;
    }

    @Nullable
    public final SearchContext getSearchContext() {
        return searchContext;
    }

    /**
     * Logs the context's name, or a null notice, only when debug logging is on.
     */
    public final void setSearchContext(@Nullable SearchContext searchContext) {
        if (DebugFlags.isLoggingEnabled()) {
            if (searchContext != null) {
                Log.debug("[SSDK:SuggestState]", "Context set to '" + searchContext.getName() + "'");
            } else {
                Log.debug("[SSDK:SuggestState]", "Search context set to null");
            }
        }
        this.searchContext = searchContext;
    }

    public final int getTextSuggestsMaxCount() {
        return textSuggestsMaxCount;
    }

    public final void setTextSuggestsMaxCount(int textSuggestsMaxCount) {
        this.textSuggestsMaxCount = textSuggestsMaxCount;
    }

    public final boolean getWriteSearchHistory() {
        return writeSearchHistory;
    }

    public final void setWriteSearchHistory(boolean writeSearchHistory) {
        this.writeSearchHistory = writeSearchHistory;
    }

    public final boolean getShowSearchHistory() {
        return showSearchHistory;
    }

    public final void setShowSearchHistory(boolean showSearchHistory) {
        this.showSearchHistory = showSearchHistory;
    }

    public final boolean isSessionStarted() {
        return sessionStarted;
    }

    public final void setSessionStarted(boolean sessionStarted) {
        if (DebugFlags.isLoggingEnabled()) {
            Log.debug("[SSDK:SuggestState]", "Is started session = " + sessionStarted);
        }
        this.sessionStarted = sessionStarted;
    }

    public final boolean getUseLocalHistory() {
        return useLocalHistory;
    }

    public final String getExperimentString() {
        return experimentString;
    }

    /**
     * Used by clearSessionData together with the two query clears below.
     */
    public final void clearOmniUrl() {
        omniUrl = null;
    }

    public final void clearPrevPrefetchQuery() {
        prevPrefetchQuery = null;
    }

    public final void clearPrevUserQuery() {
        prevUserQuery = null;
    }

    public final void setRichNavsConfiguration(@NonNull RichNavsConfiguration richNavsConfiguration) {
        if (DebugFlags.isLoggingEnabled()) {
            Log.debug("[SSDK:SuggestState]", "STATE: richNavsConfiguration = '" + richNavsConfiguration + "'");
        }
        this.richNavsConfiguration = richNavsConfiguration;
    }

    @NonNull
    public final RichNavsConfiguration getRichNavsConfiguration() {
        return richNavsConfiguration;
    }

    public final void setAdsConfiguration(@NonNull AdsConfiguration adsConfiguration) {
        if (DebugFlags.isLoggingEnabled()) {
            Log.debug("[SSDK:SuggestState]", "STATE: adsConfiguration = '" + adsConfiguration + "'");
        }
        this.adsConfiguration = adsConfiguration;
    }

    @NonNull
    public final AdsConfiguration getAdsConfiguration() {
        return adsConfiguration;
    }

    public final FactConfiguration getFactConfiguration() {
        return factConfiguration;
    }

    public final void setFactConfiguration(@NonNull FactConfiguration factConfiguration) {
        this.factConfiguration = factConfiguration;
    }

    public final void setTurboAppConfiguration(@NonNull TurboAppConfiguration turboAppConfiguration) {
        this.turboAppConfiguration = turboAppConfiguration;
    }

    @NonNull
    public final TurboAppConfiguration getTurboAppConfiguration() {
        return turboAppConfiguration;
    }

    /**
     * Delegates to the current fact configuration, so it follows whatever setFactConfiguration
     * last stored.
     */
    @Deprecated
    public final boolean isFactEnabled() {
        return factConfiguration.isEnabled();
    }

    public final int getSuggestFilterMode() {
        return suggestFilterMode;
    }

    /**
     * The filter mode is a set of flags: 1 text suggests, 2 word suggests, 4 navigation suggests.
     */
    public final void setTextSuggestsEnabled(boolean enabled) {
        setFilterFlag(1, enabled);
    }

    public final void setWordSuggestsEnabled(boolean enabled) {
        setFilterFlag(2, enabled);
    }

    public final void setNavigationSuggestsEnabled(boolean enabled) {
        setFilterFlag(4, enabled);
    }

    /**
     * Sets or clears one bit and leaves the others unchanged. For example, mode 5 (text and
     * navigation) with flag 4 disabled gives 5 & ~4 = 1. Then enabling flag 2 gives 1 | 2 = 3.
     * Enabling a bit that is already set changes nothing.
     */
    private void setFilterFlag(int flag, boolean enabled) {
        suggestFilterMode = enabled ? suggestFilterMode | flag : suggestFilterMode & ~flag;
    }

    public final void setExperimentString(@Nullable String experimentString) {
        this.experimentString = experimentString;
    }

    @Nullable
    public final String getGeoLbsId() {
        return geoLbsId;
    }

    public final void setGeoLbsId(@Nullable String geoLbsId) {
        this.geoLbsId = geoLbsId;
    }

    @Nullable
    public final String getDeviceRegion() {
        return deviceRegion;
    }

    @Nullable
    public final String getServerRegion() {
        return serverRegion;
    }

    /**
     * Both names are replaced in one call, and a null argument clears that name.
     */
    public final void setRegionNames(@Nullable String deviceRegion, @Nullable String serverRegion) {
        this.deviceRegion = deviceRegion;
        this.serverRegion = serverRegion;
    }

    public final boolean isClearButtonEnabled() {
        return clearButtonEnabled;
    }

    public final void setClearButtonEnabled(boolean clearButtonEnabled) {
        this.clearButtonEnabled = clearButtonEnabled;
    }

    /**
     * Drops what the finished session left: the omni URL and the previous queries.
     */
    public final void clearSessionData() {
        clearOmniUrl();
        clearPrevPrefetchQuery();
        clearPrevUserQuery();
    }

    public final void setDivConfiguration(@NonNull DivConfiguration divConfiguration) {
        this.divConfiguration = divConfiguration;
    }

    @NonNull
    public final DivConfiguration getDivConfiguration() {
        return divConfiguration;
    }

    public final void setWordConfiguration(@NonNull WordConfiguration wordConfiguration) {
        this.wordConfiguration = wordConfiguration;
    }

    public final WordConfiguration getWordConfiguration() {
        return wordConfiguration;
    }

    public final void setEnrichmentContextConfiguration(@NonNull EnrichmentContextConfiguration enrichmentContextConfiguration) {
        this.enrichmentContextConfiguration = enrichmentContextConfiguration;
    }

    @NonNull
    public final EnrichmentContextConfiguration getEnrichmentContextConfiguration() {
        return enrichmentContextConfiguration;
    }

    @NonNull
    public final String getVertical() {
        return vertical;
    }

    /**
     * Creates the map on first use. A repeated key overwrites the earlier value, and a null value
     * is stored as an entry.
     */
    public final void putExtra(@NonNull String key, @Nullable String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    /**
     * Returns the internal map itself, or null if putExtra has never run. Changes made by the
     * caller change this state.
     */
    public final Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Covers most fields, but the turbo app configuration, extras, geo id, region names and clear
     * button flag are not included.
     */
    @Override
    public final String toString() {
        return "SuggestState{" +
                "mSessionId='" + sessionId + '\'' +
                ", mUserIdentity=" + userIdentity +
                ", mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                ", mRegionId=" + regionId +
                ", mLangId='" + langId + '\'' +
                ", mSearchContext=" + searchContext +
                ", mTextSuggestsMaxCount=" + textSuggestsMaxCount +
                ", mSessionStarted=" + sessionStarted +
                ", mWriteSearchHistory=" + writeSearchHistory +
                ", mShowSearchHistory=" + showSearchHistory +
                ", mUseLocalHistory=" + useLocalHistory +
                ", mExperimentString='" + experimentString + '\'' +
                ", mPrevPrefetchQuery='" + prevPrefetchQuery + '\'' +
                ", mPrevUserQuery='" + prevUserQuery + '\'' +
                ", mAdsConfiguration=" + adsConfiguration +
                ", mRichNavsConfiguration=" + richNavsConfiguration +
                ", mFactConfiguration=" + factConfiguration +
                ", mDivConfiguration=" + divConfiguration +
                ", mWordConfiguration=" + wordConfiguration +
                ", mEnrichmentContextConfiguration=" + enrichmentContextConfiguration +
                ", mOmniUrl=" + omniUrl +
                ", mSuggestFilterMode=" + suggestFilterMode +
                ", mVertical=" + vertical +
                ", mIsWarmUpSession=" + warmUpSession +
                '}';
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract read back by the Parcel constructor. Keep both lists in step
     * when fields change.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed number so that null can be told apart from a value.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(regionId);
        dest.writeString(langId);
        dest.writeParcelable(searchContext, flags);
        // Each boolean is written as byte 1 or 0 and read back as true for non-zero.
        dest.writeByte((byte) (sessionStarted ? 1 : 0));
        dest.writeInt(textSuggestsMaxCount);
        dest.writeByte((byte) (writeSearchHistory ? 1 : 0));
        dest.writeByte((byte) (showSearchHistory ? 1 : 0));
        dest.writeByte((byte) (useLocalHistory ? 1 : 0));
        dest.writeString(experimentString);
        dest.writeParcelable(userIdentity, flags);
        dest.writeString(prevPrefetchQuery);
        dest.writeString(prevUserQuery);
        dest.writeString(sessionId);
        dest.writeParcelable(richNavsConfiguration, flags);
        dest.writeParcelable(adsConfiguration, flags);
        dest.writeParcelable(factConfiguration, flags);
        dest.writeParcelable(turboAppConfiguration, flags);
        dest.writeParcelable(omniUrl, flags);
        dest.writeInt(suggestFilterMode);
        dest.writeParcelable(divConfiguration, flags);
        dest.writeParcelable(wordConfiguration, flags);
        dest.writeParcelable(enrichmentContextConfiguration, flags);
        dest.writeString(vertical);
        dest.writeByte(warmUpSession ? (byte) 1 : 0);
        dest.writeMap(extras);
        dest.writeString(geoLbsId);
        dest.writeString(deviceRegion);
        dest.writeString(serverRegion);
        dest.writeByte(clearButtonEnabled ? (byte) 1 : 0);
    }
}
