package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: builds script objects by their Java proxy's class name.
 */
public class ProxyFactory {
	/** A new object of the prototype class bound to className, with its Java proxy made from args. */
	public static Object createRhinoProxy(Context context, Scriptable scope, String className, Object[] args) {
		return KrollBindings.getProxyBinding(context, scope, className, null).jsConstructor(scope, args);
	}
}
