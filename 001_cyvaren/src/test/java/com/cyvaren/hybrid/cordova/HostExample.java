package com.cyvaren.hybrid.cordova;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example (not part of the normal test run): boots the Cordova host with the plugin registered from plugin.xml,
 * sends each line of the calls file named by -Dcalls (an action, a space, its JSON argument array) as cordova.exec
 * does, and prints every reply: callback id, status, keep-callback flag, message. In a line's arguments, $N stands
 * for the message of the reply to the file's N-th call, and $N.key for the value under key in that message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    /**
     * Example: "$2.ID" is the value under ID in the second call's reply. A key can hold only word
     * characters.
     */
    private static final Pattern EARLIER_REPLY = Pattern.compile("\\$(\\d+)(?:\\.(\\w+))?");

    @Test
    public void run() throws Exception {
        PluginHost host = new PluginHost();
        List<String> callbackIds = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Skipped lines are not calls, so N in $N counts only the lines sent.
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            // A line with no space is an action with no arguments.
            Matcher earlier = EARLIER_REPLY.matcher(space < 0 ? "[]" : line.substring(space + 1));
            StringBuilder json = new StringBuilder();
            while (earlier.find()) {
                // N is counted from 1. A call with no reply after ten seconds throws, and an N
                // beyond the calls sent so far throws IndexOutOfBoundsException.
                PluginHost.Reply reply = host.reply(callbackIds.get(Integer.parseInt(earlier.group(1)) - 1));
                if (reply == null) throw new IllegalStateException("No reply to call " + earlier.group(1));
                // A bare $N inserts the raw message, which must already be valid JSON at that
                // point. A $N.key string is quoted first, so it lands as a JSON string.
                Object value = earlier.group(2) == null ? reply.message : new JSONObject(reply.message).get(earlier.group(2));
                if (value instanceof String && earlier.group(2) != null) value = JSONObject.quote((String) value);
                // quoteReplacement keeps any $ or \ in the value from being read as a group
                // reference.
                earlier.appendReplacement(json, Matcher.quoteReplacement(value.toString()));
            }
            JSONArray args = new JSONArray(earlier.appendTail(json).toString());
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) values[i] = args.get(i);
            callbackIds.add(host.send(space < 0 ? line : line.substring(0, space), values));
        }
        // Settling twice around a pause picks up replies that other threads post late.
        host.settle();
        Thread.sleep(500);
        host.settle();
        // Replies may still be added from other threads while they are printed.
        synchronized (host.replies) {
            for (PluginHost.Reply reply : host.replies) System.out.println(reply);
        }
    }
}
