/*
 * Handles platform requests on a channel that uses the JSON codec. Only one method is supported,
 * and it closes the host activity; every other name, the empty one included, gets notImplemented.
 */
package com.telnotix.flutter.handler;

import android.app.Activity;

import com.telnotix.util.Logger;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 一些平台特定的功能
 */
public class PlatformHandler implements MethodChannel.MethodCallHandler {

    public static String CHANNEL_NAME = "telnotix_channels/flutter/platform";
    static MethodChannel channel;

    private Activity activity;
    private MethodChannel.Result pendingResult;

    private PlatformHandler(Activity activity) {
        this.activity = activity;
    }

    public static void register(PluginRegistry.Registrar registrar) {
        // Because of JSONMethodCodec, the Dart side must open this channel with the JSON codec as
        // well, or its calls will not decode.
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME, JSONMethodCodec.INSTANCE);
        final PlatformHandler instance = new PlatformHandler(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {

        Logger.debug("===call.method===" + call.method);

        pendingResult = result;

        switch (call.method) {
            case "SystemNavigator.pop":
                // Closes the activity given at registration without sending any reply to result.
                activity.finish();
                break;
            case "":
            default:
                result.notImplemented();
                break;
        }
    }
}
