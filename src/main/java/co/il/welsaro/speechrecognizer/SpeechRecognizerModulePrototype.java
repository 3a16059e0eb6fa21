/*
 * Exposes the speech recognizer module to Rhino scripts as a prototype object. The constructor
 * publishes Android's recognizer error codes as constants. Method lookups map names to numeric ids
 * in findPrototypeId, initPrototypeId registers each id as a function, and execIdCall dispatches
 * calls to the SpeechRecognizerModule behind the receiver. The SpeechRecognizer property is
 * handled the same way through instance ids and is resolved to its constructor binding on first
 * read. The first instance of this exact class becomes a shared static prototype that every later
 * instance chains to, until dispose clears it.
 */
package co.il.welsaro.speechrecognizer;

import android.speech.SpeechRecognizer;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class SpeechRecognizerModulePrototype extends KrollModulePrototype
{

	// Standard Debugging variables
	private static final boolean DBG = TiConfig.LOGD;

	private static final String TAG = "SpeechRecognizerModulePrototype";
	/**
	 * Tags the functions made in initPrototypeId; execIdCall handles only functions carrying this
	 * tag and passes all others to the superclass.
	 */
	private static final String CLASS_TAG = "SpeechRecognizerModule";

	/**
	 * Cached SpeechRecognizer constructor binding; null until the first read or until a Proxy
	 * value is assigned to the property.
	 */
	private Object API_SpeechRecognizer = null;

	/**
	 * Shared prototype, set by the first constructor call on this exact class and cleared by
	 * dispose.
	 */
	private static SpeechRecognizerModulePrototype speechRecognizerModulePrototype;

	public static SpeechRecognizerModulePrototype getProxyPrototype()
	{
		return speechRecognizerModulePrototype;
	}

	/**
	 * After this, getProxyPrototype returns null and the next instance constructed becomes the new
	 * shared prototype.
	 */
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		speechRecognizerModulePrototype = null;
	}

	public SpeechRecognizerModulePrototype()
	{
		super();

		// Singleton
		if (speechRecognizerModulePrototype == null && this.getClass().equals(SpeechRecognizerModulePrototype.class)) {
			// The exact-class check keeps subclass instances from ever taking the shared slot.
			speechRecognizerModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}

		isModule = true;

		// Android's SpeechRecognizer error codes, so scripts can compare them with the errorCode
		// passed to onError.
		putConst("ERROR_NETWORK", this, SpeechRecognizer.ERROR_NETWORK);
		putConst("ERROR_AUDIO", this, SpeechRecognizer.ERROR_AUDIO);
		putConst("ERROR_SERVER", this, SpeechRecognizer.ERROR_SERVER);
		putConst("ERROR_RECOGNIZER_BUSY", this, SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
		putConst("ERROR_NETWORK_TIMEOUT", this, SpeechRecognizer.ERROR_NETWORK_TIMEOUT);
		putConst("ERROR_SPEECH_TIMEOUT", this, SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
		putConst("ERROR_CLIENT", this, SpeechRecognizer.ERROR_CLIENT);
		putConst("ERROR_NO_MATCH", this, SpeechRecognizer.ERROR_NO_MATCH);
		putConst("ERROR_INSUFFICIENT_PERMISSIONS", this, SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
	}
	protected Class<? extends Proxy> getParent() {
		return KrollModulePrototype.class;
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the generic module prototype; any other instance chains to
		// the shared one, so names it lacks resolve through the ids defined here.
		if (this == speechRecognizerModulePrototype) {
			return KrollModulePrototype.getProxyPrototype();
		} else {
			return speechRecognizerModulePrototype;
		}
	}

	/**
	 * Creates the SpeechRecognizerModule that backs a new script object, passing on the script
	 * arguments and creation URL.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(SpeechRecognizerModule.class, this.getRhinoObject(), args, creationUrl);
	}

	/**
	 * Unwraps the receiver to its module, converts the first argument to a map and returns the
	 * module's new SpeechRecognizerProxy as a script object. Extra arguments are ignored, and any
	 * Throwable, including a failed cast, is rethrown as a script runtime exception, so scripts
	 * see an ordinary error.
	 */
	public Object getSpeechRecognizer(Context context, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "getSpeechRecognizer()");
		}

		try {
			SpeechRecognizerModule proxy = ((SpeechRecognizerModule) ((Proxy) thisObj).getProxy());
			if (args.length < 1)
				throw new IllegalArgumentException("getSpeechRecognizer: Invalid number of arguments. Expected 1 but got " + args.length);
			HashMap options = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			SpeechRecognizerProxy javaResult = proxy.getSpeechRecognizer(options);
			return TypeConverter.javaObjectToJsObject(javaResult, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		// throwAsScriptRuntimeEx throws, so this return only satisfies Java's rule that every path
		// returns a value.
		return Undefined.instance;
	}

	/**
	 * Prototype ids run densely from 1; MAX_PROTOTYPE_ID must equal the highest so every id gets a
	 * slot.
	 */
	private static final int
			Id_constructor = 1,
			Id_getSpeechRecognizer = 2,
			Id_createSpeechRecognizer = 3;
	public static final int MAX_PROTOTYPE_ID = 3;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Picks a candidate by length, then confirms it by identity or equals. "getSpeechRecognizer"
	 * has length 19 and yields 2; "getSpeechRecognizex", also length 19, fails equals and yields
	 * 0; a length not listed yields 0 and the name is left to the superclass.
	 */
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 19) {
			X = "getSpeechRecognizer";
			id = Id_getSpeechRecognizer;
		} else if (s_length == 22) {
			X = "createSpeechRecognizer";
			id = Id_createSpeechRecognizer;
		}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		// Ids not listed here belong to the superclass and are initialised there.
		String name;
		int arity;
		switch (id) {
			case Id_constructor:
				arity = 0;
				name = "constructor";
				break;
			case Id_getSpeechRecognizer:
				arity = 1;
				name = "getSpeechRecognizer";
				break;
			case Id_createSpeechRecognizer:
				arity = 1;
				name = "createSpeechRecognizer";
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
		// Walks from the receiver up the prototype chain to the nearest object of this class; if
		// none exists, thisObj ends as null and the later cast fails inside the try.
		while (thisObj != null && !(thisObj instanceof SpeechRecognizerModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getSpeechRecognizer:
				return getSpeechRecognizer(cx, thisObj, args);
			case Id_createSpeechRecognizer:
				// Builds a new SpeechRecognizerProxy by class name straight from the call
				// arguments, bypassing the module's getSpeechRecognizer.
				return ProxyFactory.createRhinoProxy(cx, scope, "co.il.welsaro.speechrecognizer.SpeechRecognizerProxy", args);
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
	/**
	 * Instance ids form their own numbering, separate from the prototype ids above.
	 */
	private static final int
			Id_SpeechRecognizer = 1;
	public static final int MAX_INSTANCE_ID = Id_SpeechRecognizer;
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * Uses the same length-then-equals match, so only the exact name "SpeechRecognizer" (length
	 * 16) matches; the id is packed with its attributes, and 0 means the name is not handled here.
	 */
	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 16) {
			X = "SpeechRecognizer";
			id = Id_SpeechRecognizer;
		}
		if (X!=null && X!=s && !X.equals(s))
		{
			id = 0;
		}
		switch (id) {
			case 0: break;
			default:
				// PERMANENT, so scripts cannot delete the property.
				id = instanceIdInfo(PERMANENT, id);
				break;
		}
		return id;
	}

	protected String getInstanceIdName(int id)
	{
		switch (id)
		{
			case Id_SpeechRecognizer:
				return "SpeechRecognizer";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		SpeechRecognizerModulePrototype proxy = this;
		// Finds the object of this class on the receiver's chain so the cache read belongs to that
		// object; if none is found, this is used.
		while (start != null && !(start instanceof SpeechRecognizerModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof SpeechRecognizerModulePrototype) {
			proxy = (SpeechRecognizerModulePrototype) start;
		}

		switch (id)
		{
			case Id_SpeechRecognizer:
				// Binding is resolved lazily on first access
				if (proxy.API_SpeechRecognizer == null)
				{
					Context context = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					// Looks up the constructor for SpeechRecognizerProxy in the global scope;
					// caching it means every later read returns the same object.
					proxy.API_SpeechRecognizer = KrollBindings.getProxyBinding(context, scope, "co.il.welsaro.speechrecognizer.SpeechRecognizerProxy", SpeechRecognizerProxyPrototype.class);
				}
				return proxy.API_SpeechRecognizer;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * A Proxy value replaces the cached binding, so later reads return it. Any other value becomes
	 * an own property named SpeechRecognizer on the original receiver, with attribute 0 and
	 * therefore writable, enumerable and deletable.
	 */
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		Scriptable original = start;
		SpeechRecognizerModulePrototype proxy = this;
		while (start != null && !(start instanceof SpeechRecognizerModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof SpeechRecognizerModulePrototype) {
			proxy = (SpeechRecognizerModulePrototype) start;
		}
		switch (id)
		{
			case Id_SpeechRecognizer:
				if (value instanceof Proxy) {
					proxy.API_SpeechRecognizer = value;
					return;
				} else {
					defineProperty(original, "SpeechRecognizer", value, 0);
				}
				return;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	
	/**
	 * Rhino reports objects of this class under the same name that tags its functions.
	 */
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
