// Stand-in for net.gotev.speech (not served by Maven Central): declared by Speech.startListening.
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {
}
