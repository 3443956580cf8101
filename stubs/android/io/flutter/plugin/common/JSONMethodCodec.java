// Stand-in for Flutter's io.flutter.plugin.common.JSONMethodCodec: the codec a channel is named with; without an engine nothing is encoded.
package io.flutter.plugin.common;

public final class JSONMethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }
}
