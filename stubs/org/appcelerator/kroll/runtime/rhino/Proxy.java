package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: the script object of a Java proxy. Each prototype class keeps its
 * first exact instance as the shared prototype; every other instance chains to it and is bound to
 * a Java proxy.
 */
public class Proxy extends IdScriptableObject {
	private KrollProxy proxy;
	// Own properties that shadow an instance id of the same name.
	private final HashMap<String, Object> ownValues = new HashMap<>();

	public Proxy() {
		setParentScope(RhinoRuntime.getGlobalScope());
		activatePrototypeMap(getMaxPrototypeId());
	}

	public KrollProxy getProxy() {
		return proxy;
	}

	public Scriptable getRhinoObject() {
		return this;
	}

	public void bind(KrollProxy proxy) {
		this.proxy = proxy;
		proxy.setKrollObject(this);
	}

	/** A new instance of this class, made by its constructor, without a Java proxy. */
	Proxy newInstance() {
		try {
			return getClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
	}

	/** A new instance of this class bound to the Java proxy that its createProxy makes from args. */
	public Proxy jsConstructor(Scriptable scope, Object[] args) {
		Proxy object = newInstance();
		object.createProxy(null, args);
		return object;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(KrollProxy.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId() {
		return 0;
	}

	@Override
	protected int findPrototypeId(String s) {
		return 0;
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		throw new IllegalArgumentException(String.valueOf(id));
	}

	// Rhino passes instance ids on without the object that the lookup began at, so get and put
	// handle them here.
	@Override
	public Object get(String name, Scriptable start) {
		int info = findInstanceIdInfo(name);
		if (info == 0) {
			return super.get(name, start);
		}
		return ownValues.containsKey(name) ? ownValues.get(name) : getInstanceIdValue(info & 0xFFFF, start);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		int info = findInstanceIdInfo(name);
		if (info == 0) {
			super.put(name, start, value);
		} else if (ownValues.containsKey(name)) {
			ownValues.put(name, value);
		} else {
			setInstanceIdValue(info & 0xFFFF, start, value);
		}
	}

	// Rhino's own defineProperty would put the value back through the instance id's setter.
	@Override
	public void defineProperty(String name, Object value, int attributes) {
		if (findInstanceIdInfo(name) == 0) {
			super.defineProperty(name, value, attributes);
		} else {
			ownValues.put(name, value);
		}
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}
}
