/*
 * Hosts the Flutter UI in an activity that opens at a route taken from the launching intent and
 * wires four native channel handlers. onCreate captures the route, lets the superclass build the
 * view through createFlutterView, then makes the status bar transparent or translucent depending
 * on SDK level before registering generated and local plugins. finish adds a slide animation.
 */
package com.telnotix.flutter.host;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telnotix.flutter.handler.ImageHandler;
import com.telnotix.flutter.handler.PlatformHandler;
import com.telnotix.flutter.handler.ShareHandler;
import com.telnotix.flutter.handler.UtilsHandler;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

public class MainActivity extends FlutterActivity {


    /**
     * Holds the "route" extra; it is empty only until onCreate runs, and becomes null when the
     * intent has no such extra.
     */
    private String routeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, because the superclass creates the view through
        // createFlutterView during that call, and that method passes routeStr as the initial
        // route.
        routeStr = getIntent().getStringExtra("route");
        Log.e("===routeStr===","" + routeStr);

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 两个 flag 可以根据需要自由搭配使用，显示效果不同。
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    ;
            decorView.setSystemUiVisibility(option);
            // Needed on Lollipop and later for setStatusBarColor to take effect; with the stable
            // fullscreen layout flags, content draws under the transparent bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent-status flag is ORed into the existing window flags so the others
            // stay set; below KitKat the window is left unchanged.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        GeneratedPluginRegistrant.registerWith(this);
        // Each local handler gets a registrar keyed by its own CHANNEL_NAME, after the generated
        // plugins are registered.
        registerPlugins(this);
    }

    @Override
    public FlutterView createFlutterView(Context context) {
        final WindowManager.LayoutParams matchParent = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FlutterNativeView nativeView = createFlutterNativeView();
        final FlutterView view = new FlutterView(MainActivity.this, null, nativeView);
        view.setInitialRoute(routeStr);
        view.setLayoutParams(matchParent);
        setContentView(view);
        return view;
    }

    private static void registerPlugins(PluginRegistry registry) {
        PlatformHandler.register(registry.registrarFor(PlatformHandler.CHANNEL_NAME));
        UtilsHandler.register(registry.registrarFor(UtilsHandler.CHANNEL_NAME));
        ImageHandler.register(registry.registrarFor(ImageHandler.CHANNEL_NAME));
        ShareHandler.register(registry.registrarFor(ShareHandler.CHANNEL_NAME));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
