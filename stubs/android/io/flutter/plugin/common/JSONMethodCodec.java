// Stand-in for Flutter's io.flutter.plugin.common.JSONMethodCodec: a call crosses the channel as JSON text.
package io.flutter.plugin.common;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONMethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    public String encodeMethodCall(MethodCall call) {
        try {
            return new JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public MethodCall decodeMethodCall(String message) {
        try {
            JSONObject json = new JSONObject(message);
            Object args = json.opt("args");
            return new MethodCall(json.getString("method"), args == JSONObject.NULL ? null : args);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid method call: " + message, e);
        }
    }
}
