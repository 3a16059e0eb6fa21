package co.il.welsaro.speechrecognizer;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

/**
 * This class provides the interface for constructing bindings for this module.
 */
public class speech_recognizerGeneratedBindings
{
	/**
	 * Registers each proxy class name with its prototype class, so lookups by name, such as the
	 * module's SpeechRecognizer binding, can resolve.
	 */
	public static void init() {
		KrollBindings.addExternalBinding("co.il.welsaro.speechrecognizer.SpeechRecognizerProxy", SpeechRecognizerProxyPrototype.class);
		KrollBindings.addExternalBinding("co.il.welsaro.speechrecognizer.SpeechRecognizerModule", SpeechRecognizerModulePrototype.class);
	}
}
