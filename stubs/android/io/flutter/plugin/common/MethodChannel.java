// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: binds a handler under its name on a messenger.
package io.flutter.plugin.common;

public final class MethodChannel {

    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** No engine and no wire here: calls reach the handler as sent, whatever the codec. */
    public MethodChannel(BinaryMessenger messenger, String name, JSONMethodCodec codec) {
        this(messenger, name);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
