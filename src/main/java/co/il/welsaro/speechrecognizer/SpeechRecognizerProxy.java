/*
 * Serves as the native side of a script speech-recognizer object. The constructor reads up to six
 * optional callbacks from the options map, then posts a task to the UI thread that creates
 * Android's SpeechRecognizer and attaches a listener. That listener forwards results, partial
 * results, errors and speech-boundary events to the matching callback. startListening,
 * stopListening and release also post their work to the UI thread, so tasks posted from another
 * thread run in call order after the recognizer exists. Recognition results reach scripts as a map
 * with a "words" array.
 */
package co.il.welsaro.speechrecognizer;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

public class SpeechRecognizerProxy extends KrollProxy {

    // Standard Debugging variables
    private static final String LCAT = "SpeechRecognizerModule";
    private static final boolean DBG = TiConfig.LOGD;
	/**
	 * Each callback is optional; when one is null, its event is dropped.
	 */
	private KrollFunction onResultsCallback;
	private KrollFunction onReadyForSpeechCallback;
	private KrollFunction onPartialResultsCallback;
	private KrollFunction onErrorCallback;
	private KrollFunction onEndOfSpeechCallback;
	private KrollFunction onBeginningOfSpeechCallback;

    /**
     * Read when the posted start task runs, not when startListening is called, so the value
     * current at that moment is used.
     */
    private String _language = "en-US";
	/**
	 * Assigned and used only inside tasks run on the UI thread.
	 */
	private SpeechRecognizer speechRecognizer;

    public SpeechRecognizerProxy(HashMap options) {
        super();
		// Each present option must be a KrollFunction; any other value makes the cast throw
		// ClassCastException and aborts construction.
		Object oOnResults = options.get("onResults");
		if (oOnResults != null) {
			onResultsCallback = (KrollFunction) oOnResults;
		}
		Object oOnReadyForSpeech = options.get("onReadyForSpeech");
		if (oOnReadyForSpeech != null) {
			onReadyForSpeechCallback = (KrollFunction) oOnReadyForSpeech;
		}
		Object oOnPartialResults = options.get("onPartialResults");
		if (oOnPartialResults != null) {
			onPartialResultsCallback = (KrollFunction) oOnPartialResults;
		}
		Object oOnError = options.get("onError");
		if (oOnError != null) {
			onErrorCallback = (KrollFunction) oOnError;
		}
		Object oOnEndOfSpeech = options.get("onEndOfSpeech");
		if (oOnEndOfSpeech != null) {
			onEndOfSpeechCallback = (KrollFunction) oOnEndOfSpeech;
		}
		Object oOnBeginningOfSpeech = options.get("onBeginningOfSpeech");
		if (oOnBeginningOfSpeech != null) {
			onBeginningOfSpeechCallback = (KrollFunction) oOnBeginningOfSpeech;
		}

		// SpeechRecognizer must be created and used on the UI thread
		TiApplication.getAppCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				speechRecognizer = SpeechRecognizer.createSpeechRecognizer(TiApplication.getAppCurrentActivity());
				speechRecognizer.setRecognitionListener(new RecognitionListener() {
					// Volume levels, raw audio buffers and generic events are not forwarded to
					// scripts.
					@Override
					public void onRmsChanged(float rmsdB) {

					}
					@Override
					public void onBufferReceived(byte[] buffer) {

					}
					@Override
					public void onResults(Bundle results) {
						callSpeechCallbackFunction(onResultsCallback, results);
					}
					@Override
					public void onPartialResults(Bundle partialResults) {
						callSpeechCallbackFunction(onPartialResultsCallback, partialResults);
					}
					@Override
					public void onError(int error) {
						// The map carries the recognizer's int code, for example {errorCode: 7},
						// which scripts can compare with the module's ERROR_* constants.
						if (onErrorCallback != null) {
							HashMap oErrorResult = new HashMap();
							oErrorResult.put("errorCode", error);
							onErrorCallback.call(getKrollObject(), oErrorResult);
						}
					}
					@Override
					public void onEvent(int eventType, Bundle params) {

					}
					@Override
					public void onReadyForSpeech(Bundle params) {
						if (onReadyForSpeechCallback != null) {
							// An empty map is passed so the script callback always receives an
							// object argument.
							onReadyForSpeechCallback.callAsync(getKrollObject(), new HashMap());
						}
					}
					@Override
					public void onBeginningOfSpeech() {
						if (onBeginningOfSpeechCallback != null) {
							onBeginningOfSpeechCallback.callAsync(getKrollObject(), new HashMap());
						}
					}
					@Override
					public void onEndOfSpeech() {
						if (onEndOfSpeechCallback != null) {
							onEndOfSpeechCallback.callAsync(getKrollObject(), new HashMap());
						}
					}
				});

			}
		});
    }

    public void startListening() {
		TiApplication.getAppCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The intent has no action and carries only the language extra.
				Intent recognizerIntent = new Intent();
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, _language);
				speechRecognizer.startListening(recognizerIntent);
			}
		});
	}

    public void stopListening() {
		TiApplication.getAppCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				speechRecognizer.stopListening();
			}
		});
    }

	/** Called by the host when it lets the proxy go: frees the recognizer's service and callbacks. */
	@Override
	public void release() {
		// Only the destroy call is posted to the UI thread; super.release() runs right away on the
		// calling thread.
		TiApplication.getAppCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				speechRecognizer.destroy();
			}
		});
		super.release();
	}

    /**
     * Returns the tag that the next start task will send.
     */
    public String getLanguage() {
        Log.d(LCAT, "getting language");
        return _language;
    }

    public void setLanguage(String value) {
        Log.d(LCAT, "setting language");
        _language = value;
    }

	/**
	 * Does nothing when no callback is set; otherwise sends results ["hello world", "hello word"]
	 * to the script as {words: ["hello world", "hello word"]} via callAsync.
	 */
	private void callSpeechCallbackFunction(KrollFunction callbackFunction, Bundle results) {
		if (callbackFunction == null) {
			return;
		}
		String[] words = getResultsFromBundle(results);
		HashMap oWordsResult = new HashMap();
		oWordsResult.put("words", words);
		callbackFunction.callAsync(getKrollObject(), oWordsResult);
	}
	/**
	 * Copies the recognizer's RESULTS_RECOGNITION list into an array, keeping its order.
	 */
	private String[] getResultsFromBundle(Bundle results) {
		ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		return words.toArray(new String[words.size()]);

	}

}
