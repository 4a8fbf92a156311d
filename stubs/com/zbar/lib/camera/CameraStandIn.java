// Stand-in for the camera and the ZBar decoder behind com.zbar.lib.CaptureActivity (a device, not
// rebuilt). It hands the open scanner the decoded text: the system property camera.code when the
// scanner opens (unset: nothing scanned), or whatever a test passes to deliver(String).
package com.zbar.lib.camera;

public final class CameraStandIn {

    public interface Callback {
        void onDecoded(String text);
    }

    private static Callback sCallback;

    private CameraStandIn() {
    }

    public static void open(Callback callback) {
        sCallback = callback;
        String code = System.getProperty("camera.code");
        if (code != null && code.length() > 0) {
            deliver(code);
        }
    }

    public static void close() {
        sCallback = null;
    }

    public static void deliver(String text) {
        if (sCallback != null) {
            sCallback.onDecoded(text);
        }
    }
}
