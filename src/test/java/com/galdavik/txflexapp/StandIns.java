/*
 * Runs a Python script from the project's stubs folder as a child process and exposes the address
 * it announces on its first output line. start() blocks on that line, then a daemon thread copies
 * the rest of the output to System.out, prefixed with the script path. requests() and await() read
 * the server script's per-port request log. close() destroys the process and, for the server
 * script, deletes that log and the sessions file.
 */
package com.galdavik.txflexapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts a host stand-in from stubs/ with the README's command and reads the address that it
 * prints first; its further output goes to this process's output. Closed, it ends, and a server
 * stand-in's request log and sessions file go with it.
 */
public final class StandIns implements AutoCloseable {
    /**
     * The address is the run of non-space characters after the phrase, wherever the phrase appears
     * in the line.
     */
    private static final Pattern ADDRESS = Pattern.compile("listening on (\\S+)");
    private static final String SERVER = "stubs/server/server.py";

    public final String address;
    private final Process process;
    private final String script;

    private StandIns(Process process, String address, String script) {
        this.process = process;
        this.address = address;
        this.script = script;
    }

    /** {@code python3 stubs/server/server.py ARGS...}, e.g. port 0 for a free port. */
    public static StandIns server(String... args) throws IOException {
        return start(SERVER, args);
    }

    /** {@code python3 stubs/obc/obc.py ARGS...}. */
    public static StandIns obc(String... args) throws IOException {
        return start("stubs/obc/obc.py", args);
    }

    /** The project's root: the working directory or one of its parents that holds stubs/. */
    public static File root() {
        File dir = new File("").getAbsoluteFile();
        // Walks upward from the working directory; if no ancestor holds a stubs directory the
        // result is null, and ProcessBuilder.directory(null) then falls back to the JVM's working
        // directory.
        while (dir != null && !new File(dir, "stubs").isDirectory()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    private static StandIns start(String script, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("python3", script));
        command.addAll(Arrays.asList(args));
        // Error output is merged into standard output, so an early error message becomes the first
        // line and ends up in the IOException below.
        Process process = new ProcessBuilder(command).directory(root()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the script prints a line; if it exits silently readLine gives null, which
        // String.valueOf turns into the text "null", so the match fails instead of throwing.
        String first = out.readLine();
        Matcher address = ADDRESS.matcher(String.valueOf(first));
        if (!address.find()) {
            process.destroy();
            throw new IOException(script + " did not start: " + first);
        }
        System.out.println(first);
        // Keeps draining the pipe after the first line; without it a script that writes a lot
        // would block once the pipe buffer fills.
        Thread echo = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[" + script + "] " + line);
                }
            } catch (IOException ignored) {
                // the stand-in has ended
            }
        });
        // A daemon thread never keeps the JVM alive after the tests end, and it stops by itself
        // when the process's output closes.
        echo.setDaemon(true);
        echo.start();
        return new StandIns(process, address.group(1), script);
    }

    /** The server stand-in's request log, stubs/server/received-PORT.jsonl. */
    public Path received() {
        return serverFile("received-" + port() + ".jsonl");
    }

    /** The requests that the server stand-in has received so far, one JSON line each; none before the first. */
    public List<String> requests() {
        try {
            // The log appears only after the first request, so a missing file means no requests
            // yet rather than an error.
            return Files.exists(received()) ? Files.readAllLines(received(), StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The request to that path whose body contains the text, once the server stand-in has it; null after the timeout. */
    public String await(String path, String text, long timeoutMillis) throws Exception {
        // Polls the log until a line holds both the exact "path": "..." pair, with one space after
        // the colon, and the text anywhere in the line; the first such line wins.
        return DeviceHost.await(() -> requests().stream()
                .filter(line -> line.contains("\"path\": \"" + path + "\"") && line.contains(text)).findFirst().orElse(null), timeoutMillis);
    }

    private String port() {
        return address.replaceAll(".*:(\\d+)/?$", "$1");
    }

    private Path serverFile(String name) {
        return root().toPath().resolve("stubs/server/" + name);
    }

    @Override
    public void close() {
        process.destroy();
        // Only the server script has the per-port files, so only it gets them removed; a failed
        // delete is thrown as UncheckedIOException after the process has already been destroyed.
        if (script.equals(SERVER)) {
            try {
                Files.deleteIfExists(received());
                Files.deleteIfExists(serverFile("sessions-" + port() + ".json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
