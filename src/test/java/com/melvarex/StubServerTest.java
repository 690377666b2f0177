package com.melvarex;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StubServer;

/** Base of the tests that talk to the stub server: it runs for the whole class. */
public abstract class StubServerTest {

    /**
     * One server for all the tests of a subclass: it starts before the first test and stops after
     * the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }
}
