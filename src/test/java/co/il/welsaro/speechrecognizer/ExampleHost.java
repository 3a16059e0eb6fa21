/*
 * Hosts the module inside one JVM so that scripts can drive it while the test plays the platform's
 * recognizer. start must run before anything else, and every later run shares the global scope it
 * prepares. run evaluates a script and then drains the main looper, so callbacks that the module
 * posted there have fired by the time it returns. device, listener and play then feed recognizer
 * events to the listener that the module registered, in the order a real session gives them.
 */
package co.il.welsaro.speechrecognizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part, as the Titanium SDK would, under Robolectric: loads the module's native
 * library, bootstraps the module, starts the activity and runs scripts in the runtime's scope with
 * require and console.log. Run by name, it is the example: it runs a script and then plays the
 * device (see the README). The tests share its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	static void start() {
		// System.load accepts only an absolute path, so the library built under target is resolved
		// against the working directory, and it must be there before start runs.
		System.load(new File("target/libspeechrecognizer.so").getAbsolutePath());
		// The bootstrap registers the prototype classes by name, and require looks them up by that
		// name, so it must come before any script.
		new SpeechRecognizerBootstrap().bootstrap();
		TiApplication.setAppCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Context context = Context.enter();
		try {
			// Each require call builds a new module object for the id in its first argument;
			// nothing is cached between calls.
			ScriptableObject scope = (ScriptableObject) RhinoRuntime.getGlobalScope();
			// A module's class is its id followed by its name.
			scope.defineProperty("require", new LambdaFunction(scope, "require", 1, (cx, s, thisObj, args) ->
					ProxyFactory.createRhinoProxy(cx, s, args[0] + ".SpeechRecognizerModule", new Object[0])), 0);
			// console.log reaches Java through Rhino's java package and prints its arguments
			// joined by spaces, so console.log('a', 1) prints "a 1".
			context.evaluateString(scope, "var console = {log: function () {"
					+ " java.lang.System.out.println(Array.prototype.join.call(arguments, ' ')); }};", "host", 1, null);
		} finally {
			Context.exit();
		}
	}

	/** Runs a script in the runtime's scope, then drains the main looper. */
	static Object run(String script) {
		Context context = Context.enter();
		try {
			return context.evaluateString(RhinoRuntime.getGlobalScope(), script, "app.js", 1, null);
		} finally {
			Context.exit();
			// Draining in finally also happens when the script throws, and it comes after the
			// return value was computed, so a script's value reflects state before posted
			// callbacks ran.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static ShadowSpeechRecognizer device() {
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	/** The listener that the module gave the recognizer, held in the shadow's state. */
	static RecognitionListener listener() {
		// getState and recognitionListener are Robolectric's private names, reached by reflection,
		// so a rename there breaks this lookup.
		return ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(device(), "getState"), "recognitionListener");
	}

	static Bundle results(String... words) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
		return results;
	}

	/** Plays the device: it gets ready and hears speech, then gives the words or the error. */
	static void play(String[] words, String error) {
		// With no error, words needs at least one entry, since the partial result carries only
		// words[0]; an error must parse as an integer, so "7" delivers error code 7.
		ShadowSpeechRecognizer device = device();
		device.triggerOnReadyForSpeech(new Bundle());
		listener().onBeginningOfSpeech();
		if (error == null) {
			device.triggerOnPartialResults(results(words[0]));
		}
		device.triggerOnEndOfSpeech();
		if (error == null) {
			device.triggerOnResults(results(words));
		} else {
			device.triggerOnError(Integer.parseInt(error));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void example() throws Exception {
		start();
		run(new String(Files.readAllBytes(Paths.get(System.getProperty("script", "example/app.js")))));
		if (ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null && device().getLastRecognizerIntent() != null) {
			System.out.println("device: listening in "
					+ device().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
			// words is split at commas, so the default plays two results, "hello world" then
			// "hello word"; with no error property set, error is null and results are played.
			play(System.getProperty("words", "hello world,hello word").split(","), System.getProperty("error"));
		}
	}
}
