package com.cyvaren.hybrid.cordova;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example (not part of the normal test run): boots the Cordova host with the plugin registered from plugin.xml,
 * sends each line of the calls file named by -Dcalls (an action, a space, its JSON argument array) as cordova.exec
 * does, and prints every reply: callback id, status, keep-callback flag, message.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PluginHost host = new PluginHost();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) values[i] = args.get(i);
            host.send(space < 0 ? line : line.substring(0, space), values);
        }
        host.settle();
        Thread.sleep(500);
        host.settle();
        for (PluginHost.Reply reply : host.replies) System.out.println(reply);
    }
}
