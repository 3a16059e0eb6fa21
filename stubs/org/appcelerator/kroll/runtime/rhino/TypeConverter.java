package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the Titanium SDK: converts values between scripts and Java.
 */
public class TypeConverter {
	/**
	 * Script objects become HashMaps, functions KrollFunctions, arrays Object[], proxy objects their
	 * Java proxies and undefined null; strings, numbers and booleans stay as they are.
	 */
	public static Object jsObjectToJavaObject(Object value, Scriptable scope) {
		if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		} else if (value instanceof Function) {
			return new KrollFunction((Function) value);
		} else if (value instanceof NativeArray) {
			Object[] array = ((NativeArray) value).toArray();
			for (int i = 0; i < array.length; i++) {
				array[i] = jsObjectToJavaObject(array[i], scope);
			}
			return array;
		} else if (value instanceof Scriptable) {
			HashMap<String, Object> map = new HashMap<>();
			for (Object id : ((Scriptable) value).getIds()) {
				map.put(id.toString(), jsObjectToJavaObject(ScriptableObject.getProperty((Scriptable) value, id.toString()), scope));
			}
			return map;
		} else if (value instanceof CharSequence) {
			return value.toString();
		}
		return value instanceof Undefined ? null : value;
	}

	public static String jsObjectToJavaString(Object value, Scriptable scope) {
		return Context.toString(value);
	}

	/**
	 * Maps become script objects and arrays script arrays. A Java proxy that has no script object
	 * yet gets a new one of the prototype class bound to its class name.
	 */
	public static Object javaObjectToJsObject(Object value, Scriptable scope) {
		Context context = Context.getCurrentContext();
		if (value instanceof KrollProxy) {
			KrollProxy proxy = (KrollProxy) value;
			if (proxy.getKrollObject() == null) {
				KrollBindings.getProxyBinding(context, scope, proxy.getClass().getName(), null).newInstance().bind(proxy);
			}
			return proxy.getKrollObject();
		} else if (value instanceof Map) {
			Scriptable object = context.newObject(scope);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(entry.getKey().toString(), object, javaObjectToJsObject(entry.getValue(), scope));
			}
			return object;
		} else if (value instanceof Object[]) {
			Object[] items = (Object[]) value;
			Object[] array = new Object[items.length];
			for (int i = 0; i < array.length; i++) {
				array[i] = javaObjectToJsObject(items[i], scope);
			}
			return context.newArray(scope, array);
		}
		return value;
	}
}
