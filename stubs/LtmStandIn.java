/*
 * LTM stand-in: a small replacement for the LTM service, so that the app can be tried on a machine
 * without it. It is not the LTM. It listens on 127.0.0.1:5096, reads lines "get KEY" and
 * "set KEY VALUE" ending in '\n', and answers "CODE CMD KEY VALUE" ending in '\r' with the codes of
 * ResponseCodes. It keeps the configuration in a properties file: a working copy of
 * stubs/ltm.properties at target/ltm/ltm.properties (or the file given as the first argument), read
 * at start and written on each set. "ltm-status" is its uptime. "set export-files 1" copies the files
 * of the data folder to the export folder and "set delete-files 1" deletes them; both then send
 * "000 get export-files N" or "000 get delete-files N". It validates nothing the app does not.
 *
 * Run from the repository's top folder: java stubs/LtmStandIn.java
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LtmStandIn {
    static final long START = System.currentTimeMillis();
    static final Properties CONFIG = new Properties();
    static Path configFile;

    public static void main(String[] args) throws IOException {
        configFile = Paths.get(args.length > 0 ? args[0] : "target/ltm/ltm.properties");
        if (!Files.exists(configFile)) {
            Files.createDirectories(configFile.toAbsolutePath().getParent());
            Files.copy(Paths.get("stubs/ltm.properties"), configFile);
        }
        try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
            CONFIG.load(reader);
        }
        try (ServerSocket server = new ServerSocket(5096, 10, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("LTM stand-in on 127.0.0.1:5096, configuration " + configFile);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        System.out.println("app connected");
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank()) {
                    continue;
                }
                for (String reply : answer(line.trim().split("\\s+", 3))) {
                    System.out.println(line.trim() + " -> " + reply);
                    out.write((reply + "\r").getBytes(StandardCharsets.UTF_8));
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection error: " + e.getMessage());
        }
        System.out.println("app disconnected");
    }

    static synchronized List<String> answer(String[] words) throws IOException {
        String command = words[0];
        if (!command.equals("get") && !command.equals("set")) {
            return List.of("201 " + command);
        }
        if (words.length < 2) {
            return List.of("301 " + command);
        }
        String key = words[1];
        if (command.equals("get")) {
            if (key.equals("ltm-status")) {
                return List.of("000 get ltm-status Running, up " + (System.currentTimeMillis() - START) / 1000 + " s");
            }
            String value = CONFIG.getProperty(key);
            return List.of(value == null ? "202 get " + key : "000 get " + key + " " + value);
        }
        if (words.length < 3) {
            return List.of("302 set " + key);
        }
        String value = words[2];
        if (key.equals("export-files")) {
            return List.of("000 set " + key + " " + value, "000 get export-files " + exportFiles());
        }
        if (key.equals("delete-files")) {
            return List.of("000 set " + key + " " + value, "000 get delete-files " + deleteFiles());
        }
        if (!CONFIG.containsKey(key)) {
            return List.of("202 set " + key);
        }
        CONFIG.setProperty(key, value);
        try (Writer writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
            CONFIG.store(writer, "LTM stand-in configuration");
        }
        return List.of("000 set " + key + " " + value);
    }

    static List<Path> dataFiles() throws IOException {
        Path data = Paths.get(CONFIG.getProperty("data-folder"));
        if (!Files.isDirectory(data)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(data)) {
            return files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    // 0: no files, 2: a file could not be written, 3: all exported
    static int exportFiles() throws IOException {
        List<Path> files = dataFiles();
        if (files.isEmpty()) {
            return 0;
        }
        try {
            Path export = Files.createDirectories(Paths.get(CONFIG.getProperty("export-folder")));
            for (Path file : files) {
                Files.copy(file, export.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
            return 3;
        } catch (IOException e) {
            return 2;
        }
    }

    // 0: no files, 1: all deleted
    static int deleteFiles() throws IOException {
        List<Path> files = dataFiles();
        for (Path file : files) {
            Files.delete(file);
        }
        return files.isEmpty() ? 0 : 1;
    }
}
