package com.melroren.airklass;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;

import java.io.IOException;

import backend.BackendServer;

/**
 * What each job group's tests share: the backend replacement started for the test, the app pointed
 * at it as the start does, and the seed account logged in through the app's own TokenService.
 */
public abstract class AppTestBase {
    protected static final String EMAIL = "mina@example.com";
    protected static final String PASSWORD = "lantern-42";

    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        StartScreen.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Logs the seed account in as the log-in screen does and loads its profile. */
    protected void logIn() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        if (!tokens.loginWithPassword(EMAIL, PASSWORD, "").blockingGet()) throw new AssertionError("log-in failed");
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
    }
}
