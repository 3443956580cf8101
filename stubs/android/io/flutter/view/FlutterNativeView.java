// Stand-in for Flutter's io.flutter.view.FlutterNativeView (the engine side of a FlutterView); no engine here, so it holds nothing.
package io.flutter.view;

public class FlutterNativeView {
}
