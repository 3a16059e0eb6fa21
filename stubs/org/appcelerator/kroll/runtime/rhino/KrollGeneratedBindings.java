package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashSet;
import java.util.Set;

import org.mozilla.javascript.Context;

/**
 * Stand-in for the Titanium SDK: records the prototype classes in use, so that the host's teardown
 * can dispose of their shared prototypes.
 */
public class KrollGeneratedBindings {
	private static final Set<Class<? extends Proxy>> usedPrototypeClasses = new LinkedHashSet<>();

	public static void registerUsedPrototypeClass(Class<? extends Proxy> prototypeClass) {
		usedPrototypeClasses.add(prototypeClass);
	}

	/** The host's teardown: calls each used prototype class's static dispose(). */
	public static void dispose() {
		try {
			for (Class<? extends Proxy> prototypeClass : usedPrototypeClasses) {
				prototypeClass.getMethod("dispose").invoke(null);
			}
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
		usedPrototypeClasses.clear();
	}
}
