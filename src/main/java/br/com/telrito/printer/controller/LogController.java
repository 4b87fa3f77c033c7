/*
 * Serves the text of telrito.log, read from the logs folder in the user's home directory, as the
 * body of GET /logs.
 */
package br.com.telrito.printer.controller;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LogController {

    @GetMapping("/logs")
    public String getLogs() {
        try {
            String userHomeDirectory = System.getProperty("user.home");
            String logDirectoryPath = userHomeDirectory + File.separator + "logs";
            // The whole file is read into memory at once and decoded as ISO-8859-1, so any byte
            // sequence decodes without error; lines are rejoined with \n.
            List<String> logLines = Files.readAllLines(Paths.get(logDirectoryPath + File.separator + "telrito.log"), StandardCharsets.ISO_8859_1);
            return String.join("\n", logLines);
        } catch (IOException e) {
            e.printStackTrace();
            return "Error reading log file";
        }
    }
}
