package org.appcelerator.kroll;

/**
 * Stand-in for the Titanium SDK: the Java side of a module object.
 */
public class KrollModule extends KrollProxy {
}
