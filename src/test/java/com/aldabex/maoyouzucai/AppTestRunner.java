package com.aldabex.maoyouzucai;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StubServer;

/**
 * Robolectric with the stand-in API server: the server starts before the application is created,
 * and its classes are shared by every sandbox, so tests reach the same server the app calls.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StubServer.shared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }

    /**
     * Activities a test left open are destroyed, and requests still under way when a test ends
     * must not call back into the next test (the app's request queue lives as long as the
     * sandbox): they are cancelled here. So are the timers the app started (the code countdown
     * ticks for a minute): a tick that lands while Robolectric sets up the next test runs before
     * that test's application exists.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            cancelTimers();
            Class.forName("com.aldabex.maoyouzucai.AppRunner", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("closeAll").invoke(null);
            Class<?> api = Class.forName("com.aldabex.maoyouzucai.network.ServerApi", true,
                    Thread.currentThread().getContextClassLoader());
            Object instance = api.getMethod("getInstance").invoke(null);
            api.getMethod("cancelAll").invoke(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** Timer.cancel() for every timer made with a default name, whoever holds it. */
    private static void cancelTimers() throws ReflectiveOperationException {
        Class<?> timerThread = Class.forName("java.util.TimerThread");
        Field queueField = timerThread.getDeclaredField("queue");
        Field scheduling = timerThread.getDeclaredField("newTasksMayBeScheduled");
        Method clear = queueField.getType().getDeclaredMethod("clear");
        queueField.setAccessible(true);
        scheduling.setAccessible(true);
        clear.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (timerThread.isInstance(thread) && thread.getName().startsWith("Timer-")) {
                Object queue = queueField.get(thread);
                synchronized (queue) {
                    scheduling.setBoolean(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
    }

    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
