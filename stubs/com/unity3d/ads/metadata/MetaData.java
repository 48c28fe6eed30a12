// Stand-in for Unity Ads' metadata, which isn't served: what is set is kept on commit in the app's
// shared preferences "unityads_metadata", each value as its text.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Context context_;
    private final Map<String, Object> values_ = new HashMap<>();

    public MetaData(Context context) {
        context_ = context;
    }

    public void set(String key, Object value) {
        values_.put(key, value);
    }

    public void commit() {
        SharedPreferences.Editor editor =
                context_.getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values_.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
