/*
 * Checks the module through the same host as the example: before each test the host is started,
 * then scripts run and what they return, log or hand the recognizer is compared with the expected
 * values. Behaviour is checked from the script's side: what require and the factory methods give,
 * how properties read back, the order and payloads of callbacks, and that teardown lets the shared
 * prototypes be rebuilt.
 */
package co.il.welsaro.speechrecognizer;

import static co.il.welsaro.speechrecognizer.ExampleHost.device;
import static co.il.welsaro.speechrecognizer.ExampleHost.listener;
import static co.il.welsaro.speechrecognizer.ExampleHost.play;
import static co.il.welsaro.speechrecognizer.ExampleHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerModuleTest {
	// Callbacks that log their name, whether this is the recognizer, and their payload.
	private static final String LOGGING = "var log = [], m = require('co.il.welsaro.speechrecognizer');"
			+ "function cb(name) { return function (e) { log.push(name + (this === r) + JSON.stringify(e)); }; }";

	@Before
	public void start() {
		ExampleHost.start();
	}

	/**
	 * With a null binding, getProxyBinding looks the class up by name, so these lookups check what
	 * the bootstrap registered.
	 */
	@Test
	public void bootstrapRegistersBothPrototypes() {
		assertSame(SpeechRecognizerModulePrototype.class,
				KrollBindings.getProxyBinding(null, null, "co.il.welsaro.speechrecognizer.SpeechRecognizerModule", null).getClass());
		assertSame(SpeechRecognizerProxyPrototype.class,
				KrollBindings.getProxyBinding(null, null, "co.il.welsaro.speechrecognizer.SpeechRecognizerProxy", null).getClass());
	}

	@Test
	public void requireGivesTheModuleWithAndroidsErrorCodes() {
		Proxy module = (Proxy) run("require('co.il.welsaro.speechrecognizer')");
		assertTrue(module instanceof SpeechRecognizerModulePrototype);
		assertTrue(module.getProxy() instanceof SpeechRecognizerModule);
		// Both sides join the constants in the same order, so a missing or reordered constant
		// changes the string.
		assertEquals(SpeechRecognizer.ERROR_NETWORK_TIMEOUT + "," + SpeechRecognizer.ERROR_NETWORK + "," + SpeechRecognizer.ERROR_AUDIO
				+ "," + SpeechRecognizer.ERROR_SERVER + "," + SpeechRecognizer.ERROR_CLIENT + "," + SpeechRecognizer.ERROR_SPEECH_TIMEOUT
				+ "," + SpeechRecognizer.ERROR_NO_MATCH + "," + SpeechRecognizer.ERROR_RECOGNIZER_BUSY + "," + SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS,
				run("var m = require('co.il.welsaro.speechrecognizer'); [m.ERROR_NETWORK_TIMEOUT, m.ERROR_NETWORK, m.ERROR_AUDIO, m.ERROR_SERVER,"
						+ " m.ERROR_CLIENT, m.ERROR_SPEECH_TIMEOUT, m.ERROR_NO_MATCH, m.ERROR_RECOGNIZER_BUSY, m.ERROR_INSUFFICIENT_PERMISSIONS].join()"));
	}

	/**
	 * Both factory methods give objects that share the recognizer's prototype but have separate
	 * Java proxies.
	 */
	@Test
	public void getAndCreateSpeechRecognizerGiveBoundRecognizers() {
		Proxy got = (Proxy) run("require('co.il.welsaro.speechrecognizer').getSpeechRecognizer({})");
		Proxy created = (Proxy) run("require('co.il.welsaro.speechrecognizer').createSpeechRecognizer({onResults: function () {}})");
		for (Proxy recognizer : new Proxy[] { got, created }) {
			assertTrue(recognizer.getProxy() instanceof SpeechRecognizerProxy);
			assertSame(SpeechRecognizerProxyPrototype.getProxyPrototype(), recognizer.getPrototype());
		}
		assertNotSame(got.getProxy(), created.getProxy());
	}

	@Test
	public void getSpeechRecognizerFailsAsAScriptError() {
		// No options fails on the argument count, and a string where a callback is expected fails
		// on its cast; both reach the script as catchable errors.
		assertTrue(run("try { require('co.il.welsaro.speechrecognizer').getSpeechRecognizer(); } catch (e) { e.message }")
				.toString().endsWith("Expected 1 but got 0"));
		assertTrue(run("try { require('co.il.welsaro.speechrecognizer').getSpeechRecognizer({onResults: 'x'}); } catch (e) { e.message }")
				.toString().contains("ClassCastException"));
	}

	@Test
	public void speechRecognizerIsTheCachedBindingThatAProxyReplacesAndOtherValuesShadow() {
		// Reading SpeechRecognizer twice gives the same object, which is also the prototype that
		// every recognizer chains to.
		assertEquals(true, run("var m = require('co.il.welsaro.speechrecognizer'), b = m.SpeechRecognizer;"
				+ "b === m.SpeechRecognizer && b === Object.getPrototypeOf(m.getSpeechRecognizer({}))"));
		SpeechRecognizerModulePrototype module = (SpeechRecognizerModulePrototype) run("var other = m.createSpeechRecognizer({});"
				+ " m.SpeechRecognizer = other; if (m.SpeechRecognizer !== other) throw 'not replaced'; m");
		// A recognizer assigned replaces the value. A string then reads back as assigned, while
		// instance id 1 still gives the last recognizer, so other values only shadow it.
		assertEquals("x", run("m.SpeechRecognizer = 'x'; m.SpeechRecognizer"));
		assertSame(run("other"), module.getInstanceIdValue(1, module));
	}

	@Test
	public void languageReadsBackAsAString() {
		// The default is en-US, and a number assigned reads back as a string, so 5 becomes "5" and
		// typeof gives string.
		assertEquals("en-US,he-IL,5,string", run("var r = require('co.il.welsaro.speechrecognizer').getSpeechRecognizer({}), l = [r.language];"
				+ "r.language = 'he-IL'; l.push(r.language); r.language = 5; l.push(r.language, typeof r.language); l.join()"));
	}

	@Test
	public void startListeningUsesTheLanguageSetBeforeAndReleaseDestroysTheRecognizer() {
		run("var r = require('co.il.welsaro.speechrecognizer').getSpeechRecognizer({}); r.language = 'he-IL'; r.startListening();");
		assertEquals("he-IL", device().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// The host lets the proxy go; its recognizer is destroyed.
		((Proxy) run("r.stopListening(); r")).getProxy().release();
		// The empty script only drains the main looper, so destruction posted there is counted
		// before the check.
		run("");
		assertTrue(device().isDestroyed());
	}

	@Test
	public void eventsReachTheCallbacksInOrder() {
		run(LOGGING + "var r = m.getSpeechRecognizer({onReadyForSpeech: cb('ready'), onBeginningOfSpeech: cb('beginning'),"
				+ " onPartialResults: cb('partial'), onEndOfSpeech: cb('end'), onResults: cb('results')}); r.startListening();");
		play(new String[] { "hello world", "hello word" }, null);
		// The true after each name shows that every callback gets the recognizer as this; partial
		// results carry only the first word, final results all of them.
		assertEquals("readytrue{}, beginningtrue{}, partialtrue{\"words\":[\"hello world\"]}, endtrue{},"
				+ " resultstrue{\"words\":[\"hello world\",\"hello word\"]}", run("log.join(', ')"));
	}

	@Test
	public void anErrorIsPassedAtOnceAndCallbacksNotGivenAreSkipped() {
		run(LOGGING + "var r = m.getSpeechRecognizer({onError: cb('error')}); r.startListening();");
		// onError is called directly, with no drain between it and the log read, so the entry
		// shows that the callback ran within onError.
		listener().onError(SpeechRecognizer.ERROR_NO_MATCH);
		// run reads the log before it drains the main looper.
		assertEquals("errortrue{\"errorCode\":7}", run("log.join()"));
		play(new String[] { "hello" }, null);
		// Only onError was given, so the played session adds nothing; log.length comes back as a
		// JavaScript number, a Double.
		assertEquals(1.0, run("log.length"));
	}

	@Test
	public void teardownDisposesThePrototypesInUse() {
		run("require('co.il.welsaro.speechrecognizer').getSpeechRecognizer({})");
		// Disposal clears every shared prototype in use. The next exact instance built, or the
		// lookup that require does, makes a new shared one, and new module objects chain to it.
		KrollGeneratedBindings.dispose();
		assertNull(SpeechRecognizerModulePrototype.getProxyPrototype());
		assertNull(SpeechRecognizerProxyPrototype.getProxyPrototype());
		SpeechRecognizerProxyPrototype next = new SpeechRecognizerProxyPrototype();
		assertSame(next, SpeechRecognizerProxyPrototype.getProxyPrototype());
		Proxy module = (Proxy) run("require('co.il.welsaro.speechrecognizer')");
		assertSame(SpeechRecognizerModulePrototype.getProxyPrototype(), module.getPrototype());
	}
}
