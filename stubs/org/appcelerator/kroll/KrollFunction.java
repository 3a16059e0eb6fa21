package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: a script function that Java code calls with one argument, a map
 * that the script gets as an object.
 */
public class KrollFunction {
	private final Function function;

	public KrollFunction(Function function) {
		this.function = function;
	}

	/** Calls the function now, with thisObj as this. */
	public Object call(Scriptable thisObj, HashMap args) {
		Context context = Context.enter();
		try {
			Scriptable scope = function.getParentScope();
			return function.call(context, scope, thisObj, new Object[] { TypeConverter.javaObjectToJsObject(args, scope) });
		} finally {
			Context.exit();
		}
	}

	/** Posts the call to the main looper. */
	public void callAsync(final Scriptable thisObj, final HashMap args) {
		new Handler(Looper.getMainLooper()).post(() -> call(thisObj, args));
	}
}
