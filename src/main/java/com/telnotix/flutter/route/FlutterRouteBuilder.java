package com.telnotix.flutter.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ecmoban.android.shopkeeper.zuiankang.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Flutter host's initial route: a JSON text with the route name under GoodsRoutes.ROUTE and
 * what the Dart side needs to call the server, the signed-in token and the API base.
 */
public class FlutterRouteBuilder {

    public static String build(Context context, String route) {
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String api = prefs.getString("shopapi", "");
        JSONObject object = new JSONObject();
        try {
            object.put(GoodsRoutes.ROUTE, route);
            object.put("token", prefs.getString("sid", ""));
            object.put("api", TextUtils.isEmpty(api) ? context.getString(R.string.api_base) : api);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
