package com.cyvaren.hybrid.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.Robolectric;

/**
 * The host's part, for tests and the example: the real Cordova host with the plugin registered from plugin.xml,
 * calls sent through PluginManager.exec as cordova.exec does, every reply recorded.
 */
public final class PluginHost {

    /** One reply as the page gets it. */
    public static final class Reply {
        public final String callbackId;
        public final PluginResult.Status status;
        public final boolean keepCallback;
        public final String message;

        Reply(String callbackId, PluginResult result) {
            this.callbackId = callbackId;
            // The status int is turned back into the enum by its position in values().
            this.status = PluginResult.Status.values()[result.getStatus()];
            this.keepCallback = result.getKeepCallback();
            // The message is as encoded for the page: a string result arrives quoted as JSON text,
            // so callers must parse it.
            this.message = result.getMessage();
        }

        @Override
        public String toString() {
            return callbackId + " " + status + " " + keepCallback + " " + message;
        }
    }

    public final AppCompatActivity activity;
    public final CordovaWebViewImpl webView;
    public final List<Reply> replies = new ArrayList<>();
    private final AtomicInteger poolTasks = new AtomicInteger();   // handed to the pool and not yet finished
    /**
     * With no core threads, no thread limit and a SynchronousQueue, every task gets a thread at
     * once and is never queued.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>()) {
        @Override
        public void execute(Runnable task) {
            // The count is raised before hand-off, so settle never sees zero between submit and
            // start.
            poolTasks.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            // afterExecute also runs when the task threw, so a failing task still brings the count
            // back down.
            poolTasks.decrementAndGet();
        }
    };
    private int calls;

    public PluginHost() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CordovaPreferences prefs = new CordovaPreferences();
        prefs.set("ResolveServiceWorkerRequests", false);   // Robolectric has no ServiceWorkerController
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity, prefs)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // Plugins can answer from pool threads while the list is being read.
                synchronized (replies) {
                    replies.add(new Reply(callbackId, result));
                }
                // Passed on to Cordova so the bridge behaves as it would without recording.
                super.sendPluginResult(result, callbackId);
            }
        };
        ConfigXmlParser parser = new ConfigXmlParser();
        // plugin.xml is read relative to the working directory, so runs must start in the module
        // folder.
        try (Reader reader = new FileReader("plugin.xml")) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(reader);
            parser.parse(xml);
        }
        // This pool is what plugins get from cordova.getThreadPool(), so settle can wait for their
        // work.
        webView.init(new CordovaInterfaceImpl(activity, threadPool), parser.getPluginEntries(), prefs);
        activity.setContentView(webView.getView());   // as CordovaActivity does
    }

    /** Sends one call as cordova.exec does, lets its work finish, and returns its callback id. */
    public String send(String action, Object... args) {
        // Ids run HybridPlugin1, HybridPlugin2 and so on, one per call on this host. This is what
        // lets HostExample's $N find the N-th call.
        String callbackId = "HybridPlugin" + (++calls);
        // The arguments go as JSON text, as the page's bridge sends them.
        webView.getPluginManager().exec("HybridPlugin", action, callbackId, new JSONArray(List.of(args)).toString());
        settle();
        return callbackId;
    }

    /** Sends one call and returns its last reply (waiting up to ten seconds for one), or null. */
    public Reply call(String action, Object... args) {
        return reply(send(action, args));
    }

    /** The last reply to the call, waiting up to ten seconds for work on other threads to answer; or null. */
    public Reply reply(String callbackId) {
        // 1000 rounds of 10 ms give at least ten seconds, plus the time each settle takes.
        for (int i = 0; i < 1000 && repliesTo(callbackId).isEmpty(); i++) {
            sleep();
            settle();
        }
        List<Reply> found = repliesTo(callbackId);
        // The last reply is used because a call that keeps its callback can answer more than once.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public List<Reply> repliesTo(String callbackId) {
        List<Reply> found = new ArrayList<>();
        synchronized (replies) {
            for (Reply reply : replies) if (callbackId.equals(reply.callbackId)) found.add(reply);
        }
        return found;
    }

    /** Asserts the reply's status and that its message holds the given text. */
    public static void assertReply(Reply reply, PluginResult.Status status, String messagePart) {
        // The whole reply is the failure message, so a failed assert shows status and text
        // together.
        assertEquals(String.valueOf(reply), status, reply.status);
        // String.valueOf lets a null message be checked as the text "null" instead of throwing.
        assertTrue(reply.toString(), String.valueOf(reply.message).contains(messagePart));
    }

    /** Runs the UI work and waits until every task handed to the host's thread pool has finished. */
    public void settle() {
        // Gives up after about ten seconds even if pool tasks are still running.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only when no pool task is running can the looper's queue be final.
            if (poolTasks.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();   // what the finished tasks posted; it may hand on more
                if (poolTasks.get() == 0) return;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }
}
