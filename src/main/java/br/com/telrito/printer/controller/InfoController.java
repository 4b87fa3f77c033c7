/*
 * Renders the home page: gathers the configured port and application name, the printer chosen by
 * the printer service and the names of all installed printers, and hands them to the view named
 * info.
 */
package br.com.telrito.printer.controller;

import br.com.telrito.printer.service.PrinterService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.print.PrintService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class InfoController {

    /**
     * Both values are injected from configuration, and neither has a default, so startup fails if
     * either key is absent.
     */
    @Value("${server.port}")
    private String serverPort;

    @Value("${spring.application.name}")
    private String applicationName;

    private final PrinterService printerService;

    public InfoController(PrinterService printerService) {
        this.printerService = printerService;
    }

    @GetMapping("/")
    public String showInfo(Model model, HttpServletRequest request) {
        PrintService defaultPrintService = printerService.obterImpresoraPadrao();
        List<String> listaImpressoras = printerService.listaImpressoras();

        model.addAttribute("serverPort", serverPort);
        model.addAttribute("applicationName", applicationName);
        model.addAttribute("printers", listaImpressoras);
        // getRequestURL gives the scheme, host, port and path of this request, without the query
        // string.
        model.addAttribute("serverUrl", request.getRequestURL().toString());

        // The service returns null when it finds no printer, so the page shows None instead of
        // failing.
        model.addAttribute("defaultPrinter", defaultPrintService != null ? defaultPrintService.getName() : "None");

        return "info";
    }
}
