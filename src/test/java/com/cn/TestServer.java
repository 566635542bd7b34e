package com.cn;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import standin.SchoolServer;

/**
 * The runner of the job tests. Outside Robolectric's sandbox it starts the stand-in server
 * (stubs/standin) once per JVM on a free loopback port and points AppStatus at it through the
 * system properties, which must be set before MyApplication loads AppStatus; before each test it
 * puts the server back to its seed state (accounts, posts, scores, tags; uploaded files dropped).
 */
public final class TestServer extends RobolectricTestRunner {
	private static SchoolServer server;

	public TestServer(Class<?> testClass) throws InitializationError {
		super(testClass);
		start();
	}

	private static synchronized void start() throws InitializationError {
		if (server == null) {
			try {
				server = SchoolServer.launch(0, true);
			} catch (Exception e) {
				throw new InitializationError(e);
			}
			for (Map.Entry<String, String> e : server.properties().entrySet()) {
				System.setProperty(e.getKey(), e.getValue());
			}
		}
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
			throws Throwable {
		server.reset();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
