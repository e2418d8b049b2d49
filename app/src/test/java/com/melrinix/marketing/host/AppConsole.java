package com.melrinix.marketing.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The app's start for a user (see README): runs it in Robolectric from the launcher and reads
 * commands from standard input. The backend is the stand-in the start script runs; the base URL
 * comes from the system property melrinix.base_url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    private static final String HELP = "commands: show | tap <id or text>[#n] | type <id, text or hint>[#n] <text> | enter <field> | back"
            + " | swipe left|right|up|down [view] | wait <seconds> | open <link> | push <link> | screenshot <file.png> | quit";

    public static void main(String[] args) {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Result result = new JUnitCore().run(AppConsole.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // started with a link (./start LINK): the system delivers it to the app's process, not running yet
        String link = System.getProperty("melrinix.open");
        if (link == null) host.launch();
        else host.open(link);
        System.out.println(HELP);
        report(host, host.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (prompt() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "": break;
                    case "show": report(host, host.show()); break;
                    case "tap": report(host, host.tap(rest) ? "ok" : "no such view: " + rest); break;
                    case "type": {
                        int cut = rest.lastIndexOf(' ');
                        boolean typed = cut > 0 && host.type(rest.substring(0, cut), rest.substring(cut + 1));
                        report(host, typed ? "ok" : "no such field (type <field> <text>)");
                        break;
                    }
                    case "enter": report(host, host.enter(rest) ? "ok" : "no such field: " + rest); break;
                    case "back": host.back(); report(host, "ok"); break;
                    case "swipe": {
                        String[] how = rest.split("\\s+", 2);
                        boolean up = how[0].equals("up");
                        if ((up || how[0].equals("down")) && how.length > 1) {
                            report(host, host.drag(how[1], up) ? "ok" : "no such view: " + how[1]);
                        } else if (up || how[0].equals("down")) {
                            report(host, host.swipeList(up) ? "ok" : "nothing to scroll");
                        } else {
                            report(host, host.swipe(!"right".equals(how[0]), how.length > 1 ? how[1] : null) ? "ok" : "no pager on screen" + (how.length > 1 ? ": " + how[1] : ""));
                        }
                        break;
                    }
                    case "open": host.open(rest); report(host, "ok"); break;
                    case "push": host.push(rest); report(host, "ok"); break;
                    case "wait": host.waitFor(Duration.ofSeconds(Long.parseLong(rest))); report(host, "ok"); break;
                    case "screenshot": host.screenshot(rest.isEmpty() ? "screen.png" : rest); report(host, "saved"); break;
                    case "quit": return;
                    default: System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                report(host, "error: " + e);
            }
        }
    }

    private static boolean prompt() {
        System.out.print("> ");
        System.out.flush();
        return true;
    }

    private static void report(AppHost host, String text) {
        host.takeMessages().forEach(m -> System.out.println("  " + m));
        System.out.println(text);
        if (host.top() == null) System.out.println("(the app has closed)");
    }
}
