// Stand-in for a real printer's lookup: these machines have no printer. Its printers are named by the
// system property stub.printers (comma-separated), the default by stub.default; both read at each lookup.
package stubprinter;

import java.util.Arrays;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class StubPrintServiceLookup extends PrintServiceLookup {

    @Override
    public PrintService[] getPrintServices() {
        String nomes = System.getProperty("stub.printers", "");
        return Arrays.stream(nomes.split(",")).map(String::trim).filter(n -> !n.isEmpty())
                .map(StubPrintService::new).toArray(PrintService[]::new);
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return getPrintServices();
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        String padrao = System.getProperty("stub.default");
        return padrao == null ? null : new StubPrintService(padrao);
    }
}
