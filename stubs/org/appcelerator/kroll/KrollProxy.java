package org.appcelerator.kroll;

import java.lang.reflect.Constructor;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the Titanium SDK: the Java side of a script object.
 */
public class KrollProxy implements KrollProxySupport {
	private Proxy krollObject;

	/** The script object bound to this proxy, or null before one is. */
	public Proxy getKrollObject() {
		return krollObject;
	}

	public void setKrollObject(Proxy krollObject) {
		this.krollObject = krollObject;
	}

	/** Called by the host when it lets the proxy go: unbinds its script object. */
	public void release() {
		krollObject = null;
	}

	/**
	 * Builds proxyClass with the script's arguments converted to Java, through its constructor that
	 * takes as many, and binds it to rhinoObject.
	 */
	public static KrollProxySupport createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject, Object[] args, String creationUrl) {
		Object[] javaArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			javaArgs[i] = TypeConverter.jsObjectToJavaObject(args[i], rhinoObject);
		}
		try {
			for (Constructor<?> constructor : proxyClass.getConstructors()) {
				if (constructor.getParameterCount() == javaArgs.length) {
					KrollProxy proxy = (KrollProxy) constructor.newInstance(javaArgs);
					((Proxy) rhinoObject).bind(proxy);
					return proxy;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
		throw new IllegalArgumentException(proxyClass.getName() + " takes no " + args.length + " arguments");
	}
}
