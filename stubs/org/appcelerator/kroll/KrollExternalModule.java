package org.appcelerator.kroll;

/**
 * Stand-in for the Titanium SDK: a module that the host bootstraps once it has loaded the module's
 * native library.
 */
public interface KrollExternalModule {
	void bootstrap();
}
