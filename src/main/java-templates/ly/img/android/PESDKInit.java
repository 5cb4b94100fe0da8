/*
 * Keeps the SDK version string, filled when the static init method runs.
 */
package ly.img.android;

/**
 * Loaded by SdkUtils.initSdk through reflection. The build writes the pom's version in here.
 */
final class PESDKInit {
    private static String VERSION_NAME;

    private static void init() {
        VERSION_NAME = "${project.version}";
    }
}
