// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: binds a handler under its name on a messenger.
package io.flutter.plugin.common;

public final class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final JSONMethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, null);
    }

    /** With the JSON codec, each call is encoded to JSON text and decoded again on its way in. */
    public MethodChannel(BinaryMessenger messenger, String name, JSONMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, Result result) {
                handler.onMethodCall(codec == null ? call : codec.decodeMethodCall(codec.encodeMethodCall(call)), result);
            }
        });
    }
}
