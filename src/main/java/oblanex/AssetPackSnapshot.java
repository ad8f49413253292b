/*
 * Abstract view of asset pack states keyed by string, plus a total byte count.
 */
package oblanex;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

public abstract class AssetPackSnapshot {
    public abstract Map<String, AssetPackState> getAssetPackStates();

    public abstract long getTotalBytes();
}
