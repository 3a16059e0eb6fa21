package org.appcelerator.kroll;

/**
 * Stand-in for the Titanium SDK: what a prototype's createProxy gives back, the Java side of a
 * script object.
 */
public interface KrollProxySupport {
}
