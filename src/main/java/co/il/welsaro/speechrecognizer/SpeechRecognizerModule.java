/*
 * Gives each getSpeechRecognizer call from a script a new SpeechRecognizerProxy, built from the
 * options map that the script passed.
 */
package co.il.welsaro.speechrecognizer;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;

/**
 * The module object that require gives a script. It hands out recognizer proxies.
 */
public class SpeechRecognizerModule extends KrollModule {

    public SpeechRecognizerProxy getSpeechRecognizer(HashMap options) {
        return new SpeechRecognizerProxy(options);
    }
}
