package com.solralix.venus;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the stand-in server loaded once outside the sandboxes and started before the app. */
public class VenusTestRunner extends RobolectricTestRunner {

	public VenusTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Started when the runner is built, before any sandbox or app code asks for it.
		TestServer.get();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Loading this package outside the sandboxes lets every test share one StubServer class,
		// its lock and its instance.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.solralix.stubserver").build();
	}
}
