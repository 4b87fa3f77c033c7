/*
 * Finds printers through the Java Print Service API inside a Spring service. One method picks a
 * print service, preferring the system default and falling back to the printer named by the
 * telrito.printer property. The other returns the name of each available print service.
 */
package br.com.telrito.printer.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PrinterService {

    private static final Logger log = LogManager.getLogger(PrinterService.class);

    @Value("${telrito.printer}")
    private String impressoraPadrao;

    public PrintService obterImpresoraPadrao() {
        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
        log.info("Impressora padrao informada: {}.............", impressoraPadrao);
        if (Objects.isNull(printService)) {
            // Passing null for both flavor and attributes asks for all print services, without
            // filtering.
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

            for (PrintService printer : printServices) {
                log.info("Nomes Impressoras: {}.............", printer);
                // The match ignores case and is skipped when the configured name is null or empty,
                // so with no name set only the system default can be returned.
                if (StringUtils.isNotEmpty(impressoraPadrao) && printer.getName().equalsIgnoreCase(impressoraPadrao)) {
                    return printer;
                }
            }
        }

        // This is null when there is no system default and no printer name matched.
        return printService;
    }

    public List<String> listaImpressoras() {
        List<String> printerNames = new ArrayList<>();
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService printer : printServices) {
            printerNames.add(printer.getName());
        }
        return printerNames;
    }
}
