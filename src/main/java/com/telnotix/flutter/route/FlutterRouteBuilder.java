package com.telnotix.flutter.route;

import android.content.Context;

import com.telnotix.component.favourable.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Flutter host's initial route: a JSON text with the route name under GoodsRoutes.ROUTE and
 * what the Dart side needs to call the server, the signed-in token and the API base.
 */
public class FlutterRouteBuilder {

    public static String build(Context context, String route) {
        JSONObject object = new JSONObject();
        try {
            object.put(GoodsRoutes.ROUTE, route);
            object.put("token", context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid", ""));
            object.put("api", RequestManager.apiBase(context));
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
