package org.appcelerator.kroll.runtime.rhino;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: binds Java proxy class names to their prototype classes.
 */
public class KrollBindings {
	private static final HashMap<String, Class<? extends Proxy>> externalBindings = new HashMap<>();

	public static void addExternalBinding(String name, Class<? extends Proxy> binding) {
		externalBindings.put(name, binding);
	}

	/**
	 * The shared prototype of binding, or of the class bound to name where binding is null. A
	 * prototype class's first exact instance makes itself the shared one, so one is built if there
	 * is none.
	 */
	public static Proxy getProxyBinding(Context context, Scriptable scope, String name, Class<? extends Proxy> binding) {
		if (binding == null) {
			binding = externalBindings.get(name);
		}
		try {
			Method getProxyPrototype = binding.getMethod("getProxyPrototype");
			if (getProxyPrototype.invoke(null) == null) {
				binding.getConstructor().newInstance();
			}
			return (Proxy) getProxyPrototype.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
	}
}
