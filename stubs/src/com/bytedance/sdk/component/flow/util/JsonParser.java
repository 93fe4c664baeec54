// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.util;

import android.net.Uri;

import org.json.JSONObject;

/** A step's data: JSON text as it is, or the query of a url that has a host; null for anything else. */
public final class JsonParser {
    private JsonParser() {
    }

    public static JSONObject parse(String text) {
        if (text == null) return null;
        try {
            if (text.trim().startsWith("{")) return new JSONObject(text);
            Uri uri = Uri.parse(text);
            if (uri.getHost() == null || uri.isOpaque()) return null;
            JSONObject json = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                json.put(name, uri.getQueryParameter(name));
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
