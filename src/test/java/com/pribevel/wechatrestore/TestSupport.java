package com.pribevel.wechatrestore;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pribevel.recoverserver.RecoverServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app needs: the recovery server stand-in on loopback with the app's API
 * setting pointed at it, a phone with a device id and mounted external storage, and a way to wait
 * for the app's background work.
 */
public final class TestSupport {

    public static final String IMEI = "866123456789012";

    private static RecoverServer server;

    private TestSupport() {
    }

    /**
     * Starts the server once per test JVM and points RecoverApi's base URL setting at it.
     */
    public static synchronized RecoverServer server() {
        if (server == null) {
            try {
                server = RecoverServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("recover.api.base", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Prepares the phone: the server, a device id in each slot, the phone-state permission and
     * mounted external storage.
     */
    public static Application phone() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        shadowOf(tm).setDeviceId(0, IMEI);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /**
     * Runs the steps with RecoverApi's base URL setting pointed at a closed loopback port, so each
     * request fails as with no network, then points the setting back.
     */
    public static void offline(Runnable steps) throws IOException {
        String base = System.getProperty("recover.api.base");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("recover.api.base", "http://127.0.0.1:" + closedPort);
        try {
            steps.run();
        } finally {
            System.setProperty("recover.api.base", base);
        }
    }

    /**
     * Runs the main looper and waits, up to ten seconds, until the condition holds, so background
     * work and the results it posts back have run.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
