// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (v1 embedding): carries calls by channel name, without an engine.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Binds the handler of a channel name. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call on a channel name, as the Dart side would, and hands the reply to result. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
