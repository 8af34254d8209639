package com.jalmezo.loginsql;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;

import sqlserver.SqlServerStandIn;

/** Starts the SQL Server stand-in and points the app's connection settings at it. */
public abstract class StandInTest {
    SqlServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new SqlServerStandIn(ConnectionClass.db);
        ConnectionClass.ip = "127.0.0.1";
        ConnectionClass.port = String.valueOf(server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        GlobalVariable.inner_connection_checked = false;
    }

    void sql(String statement) throws Exception {
        server.engine().createStatement().execute(statement);
    }

    /** Stops the server and points the settings at a port where nothing listens. */
    void noServer() throws Exception {
        server.close();
        try (ServerSocket unused = new ServerSocket(0)) {
            ConnectionClass.port = String.valueOf(unused.getLocalPort());
        }
    }
}
