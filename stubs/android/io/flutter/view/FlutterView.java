// Stand-in for Flutter's io.flutter.view.FlutterView (v1 embedding): an empty View that is the channels' messenger; a caller plays the Dart side through send.
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
    private String initialRoute;

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
    }

    public void setInitialRoute(String route) {
        initialRoute = route;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call on a channel with no handler is answered as not implemented, as Flutter does. */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
