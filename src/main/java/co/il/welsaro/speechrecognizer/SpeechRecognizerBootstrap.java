/*
 * Lets the Kroll runtime start this module through a native bootstrap routine.
 */
package co.il.welsaro.speechrecognizer;

import org.appcelerator.kroll.KrollExternalModule;

public class SpeechRecognizerBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
