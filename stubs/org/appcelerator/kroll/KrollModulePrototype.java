package org.appcelerator.kroll;

import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: the base prototype of module objects, chained to the base proxy
 * prototype.
 */
public class KrollModulePrototype extends KrollProxyPrototype {
	private static KrollModulePrototype modulePrototype;

	protected boolean isModule;

	public static KrollModulePrototype getProxyPrototype() {
		if (modulePrototype == null) {
			modulePrototype = new KrollModulePrototype();
		}
		return modulePrototype;
	}

	@Override
	public Scriptable getPrototype() {
		return KrollProxyPrototype.getProxyPrototype();
	}
}
