/*
 * Exposes SpeechRecognizerProxy objects to Rhino scripts. It provides the startListening and
 * stopListening methods and a language property, matching each name to a numeric id. Method calls
 * go through initPrototypeId and execIdCall, which call into the SpeechRecognizerProxy behind the
 * receiver. Reads and writes of language go through the instance-id hooks to getter_language and
 * setter_language. As with the module prototype, the first instance of this exact class is kept as
 * a static shared prototype that later instances chain to, until dispose clears it.
 */
package co.il.welsaro.speechrecognizer;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class SpeechRecognizerProxyPrototype extends KrollProxyPrototype
{
	// Standard Debugging variables
	private static final boolean DBG = TiConfig.LOGD;

	private static final String TAG = "SpeechRecognizerProxyPrototype";
	/**
	 * Tags the functions registered here; execIdCall passes untagged functions to
	 * KrollProxyPrototype.
	 */
	private static final String CLASS_TAG = "SpeechRecognizerProxy";
	/**
	 * Shared prototype; null before the first exact-class instance and after dispose.
	 */
	private static SpeechRecognizerProxyPrototype speechRecognizerProxyPrototype;

	public static SpeechRecognizerProxyPrototype getProxyPrototype()
	{
		return speechRecognizerProxyPrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		speechRecognizerProxyPrototype = null;
	}

	public SpeechRecognizerProxyPrototype()
	{
		super();

		// Singleton
		if (speechRecognizerProxyPrototype == null && this.getClass().equals(SpeechRecognizerProxyPrototype.class)) {
			// The exact-class check keeps subclass instances from becoming the shared prototype.
			speechRecognizerProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}
	protected Class<? extends Proxy> getParent() {
		return KrollProxyPrototype.class;
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the generic proxy prototype, and every other instance
		// chains to the shared one.
		if (this == speechRecognizerProxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return speechRecognizerProxyPrototype;
		}
	}

	/**
	 * Creates the SpeechRecognizerProxy that backs a new script object, passing on the script
	 * arguments.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(SpeechRecognizerProxy.class, this.getRhinoObject(), args, creationUrl);
	}

	/**
	 * Script arguments are ignored; a receiver that does not wrap a SpeechRecognizerProxy fails
	 * the cast and surfaces to the script as a runtime exception.
	 */
	public void startListening(Context context, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "startListening()");
		}

		try {
			SpeechRecognizerProxy proxy = ((SpeechRecognizerProxy) ((Proxy) thisObj).getProxy());
			proxy.startListening();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void stopListening(Context context, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "stopListening()");
		}

		try {
			SpeechRecognizerProxy proxy = ((SpeechRecognizerProxy) ((Proxy) thisObj).getProxy());
			proxy.stopListening();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Reads through this object's own proxy, the object that getInstanceIdValue found on the
	 * receiver's chain.
	 */
	public String getter_language() {
		if (DBG) {
			Log.d(TAG, "get language");
		}
		SpeechRecognizerProxy proxy = (SpeechRecognizerProxy) this.getProxy();
		return proxy.getLanguage();
	}
	public void setter_language(Object value) {
		if (DBG) {
			Log.d(TAG, "set language");
		}
		SpeechRecognizerProxy proxy = (SpeechRecognizerProxy) this.getProxy();
		// Converts any script value to a Java string before storing it, so a number such as 5 is
		// stored as a string.
		String language = TypeConverter.jsObjectToJavaString(value, this);
		proxy.setLanguage(language);
	}

	/**
	 * Prototype ids run densely from 1 to MAX_PROTOTYPE_ID.
	 */
	private static final int
			Id_constructor = 1,
			Id_startListening = 2,
			Id_stopListening = 3;
	public static final int MAX_PROTOTYPE_ID = 3;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Picks a candidate by length and confirms it with equals: "stopListening" (13) yields 3 and
	 * "startListening" (14) yields 2, while any other string of those lengths yields 0.
	 */
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 13) {
			X = "stopListening";
			id = Id_stopListening;
		} else if (s_length == 14) {
			X = "startListening";
			id = Id_startListening;
		}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		// All three functions take no arguments; unknown ids are initialised by the superclass.
		String name;
		int arity;
		switch (id) {
			case Id_constructor:
				arity = 0;
				name = "constructor";
				break;
			case Id_startListening:
				arity = 0;
				name = "startListening";
				break;
			case Id_stopListening:
				arity = 0;
				name = "stopListening";
				break;
			default:
				super.initPrototypeId(id);
				return;
		}
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Finds the nearest object of this class on the receiver's chain before dispatching.
		while (thisObj != null && !(thisObj instanceof SpeechRecognizerProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_startListening:
				// The listening methods return nothing in Java, so scripts receive undefined.
				startListening(cx, thisObj, args);
				return Undefined.instance;
			case Id_stopListening:
				stopListening(cx, thisObj, args);
				return Undefined.instance;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
	/**
	 * A single instance property with its own numbering, apart from the prototype ids.
	 */
	private static final int
			Id_language = 1;
	public static final int MAX_INSTANCE_ID = Id_language;
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * Only the exact name "language" (length 8) matches; its id is packed with the PERMANENT
	 * attribute, and 0 means the name is left to the superclass.
	 */
	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 8) {
			X = "language";
			id = Id_language;
		}
		if (X!=null && X!=s && !X.equals(s))
		{
			id = 0;
		}
		switch (id) {
			case 0: break;
			default:
				// PERMANENT, so language cannot be deleted from scripts.
				id = instanceIdInfo(PERMANENT, id);
				break;
		}
		return id;
	}

	protected String getInstanceIdName(int id)
	{
		switch (id)
		{
			case Id_language:
				return "language";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		SpeechRecognizerProxyPrototype proxy = this;
		// If no object of this class is on the chain, the getter runs on this object.
		while (start != null && !(start instanceof SpeechRecognizerProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof SpeechRecognizerProxyPrototype) {
			proxy = (SpeechRecognizerProxyPrototype) start;
		}

		switch (id)
		{
			case Id_language:
				return proxy.getter_language();
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Unlike the module's SpeechRecognizer property, every assigned value goes through
	 * setter_language, and none is stored as an own property on the receiver.
	 */
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		Scriptable original = start;
		SpeechRecognizerProxyPrototype proxy = this;
		while (start != null && !(start instanceof SpeechRecognizerProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof SpeechRecognizerProxyPrototype) {
			proxy = (SpeechRecognizerProxyPrototype) start;
		}
		switch (id)
		{
			case Id_language:
				proxy.setter_language(value);
				return;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	
	/**
	 * Rhino reports objects under the same name that tags their functions.
	 */
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
