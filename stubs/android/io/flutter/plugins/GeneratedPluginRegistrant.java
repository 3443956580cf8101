// Stand-in for Flutter's generated io.flutter.plugins.GeneratedPluginRegistrant; the app names no plugin, so it registers nothing.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
