package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Stand-in for the Titanium SDK: the base prototype of proxy objects, chained to Object.prototype.
 */
public class KrollProxyPrototype extends Proxy {
	private static KrollProxyPrototype proxyPrototype;

	public static KrollProxyPrototype getProxyPrototype() {
		if (proxyPrototype == null) {
			proxyPrototype = new KrollProxyPrototype();
		}
		return proxyPrototype;
	}

	@Override
	public Scriptable getPrototype() {
		return ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope());
	}
}
