// Stand-in for Vosk's RecognitionListener (org.vosk.android): the speech recognizer's callbacks.
package org.vosk.android;

public interface RecognitionListener {
    /** A final result: JSON {"text": "the words"}. */
    void onResult(String hypothesis);

    void onError(Exception exception);
}
