// Stand-in for net.gotev.speech (not served by Maven Central): no recognition service on the device.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available on this device");
    }
}
