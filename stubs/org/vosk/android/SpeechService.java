// Stand-in for Vosk's SpeechService (org.vosk.android): the offline recognizer listening to the
// microphone, which is not had here. It "hears" the words last given to hear() and hands them back
// as Vosk does, as a JSON result on the UI thread; with no words it reports an error.
package org.vosk.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechService {
    private static String sHeard;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** What the microphone picks up next. */
    public static void hear(String words) {
        sHeard = words;
    }

    public boolean startListening(final RecognitionListener listener) {
        final String words = sHeard;
        sHeard = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (words == null) {
                    listener.onError(new IllegalStateException("nothing heard"));
                    return;
                }
                try {
                    listener.onResult(new JSONObject().put("text", words).toString());
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        });
        return true;
    }
}
