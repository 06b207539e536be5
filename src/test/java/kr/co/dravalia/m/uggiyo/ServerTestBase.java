package kr.co.dravalia.m.uggiyo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import android.content.DialogInterface;

import kr.co.dravalia.m.uggiyo.util.DeviceUuidFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in at app_domain for each test, and lets the app's workers run. */
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // As a person answers the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device id that LoginInfo sends, as this install makes it. */
    protected static String udid() {
        return new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();
    }

    /** Opens the main screen, agrees to the policy and waits until the startup chain is done. */
    protected static MainActivity startAndAgree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.n4ThreadCnt == 0 && ShadowToast.shownToastCount() > 0);
        return main;
    }

    /** Calls a bridge as a page does, from a thread that isn't the main one, then runs the main looper. */
    protected static void fromPage(Runnable call) {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's workers talk to the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
