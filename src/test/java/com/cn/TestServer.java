package com.cn;

import java.util.Map;

import standin.SchoolServer;

/**
 * Starts the stand-in server (stubs/standin) once per class loader on a free loopback port and
 * points AppStatus at it. Call start() before AppStatus is loaded (static initializer or
 * BeforeClass): its addresses are read once, from these system properties.
 */
public final class TestServer {
	private static SchoolServer server;

	private TestServer() {
	}

	public static synchronized SchoolServer start() {
		if (server == null) {
			try {
				server = SchoolServer.launch(0, true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (Map.Entry<String, String> e : server.properties().entrySet()) {
				System.setProperty(e.getKey(), e.getValue());
			}
		}
		return server;
	}

	/** Back to the seed state (accounts, posts, scores, tags; uploaded files dropped). */
	public static void reset() {
		try {
			start().reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
