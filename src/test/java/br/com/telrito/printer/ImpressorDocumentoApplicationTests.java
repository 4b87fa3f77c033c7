/*
 * Exercises the document-printing web service end to end through MockMvc, with the stub printer
 * lookup in place of real printers. Before each test, system properties name the available
 * printers, the default printer and the output folder, and the stub reads them again at every
 * lookup, so a test can clear them midway. The helper imprimir posts a multipart upload to
 * /api/print, pdf builds a valid one-page PDF, and impresso reads back the file the stub wrote.
 * The tests cover default and requested page sizes, the fallback to the configured printer, error
 * responses, the info page and the log view.
 */
package br.com.telrito.printer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Office-2 is the configured printer, which the application falls back to only when the lookup has
 * no default but lists that name among its printers.
 */
@SpringBootTest(properties = "telrito.printer=Office-2")
@AutoConfigureMockMvc
class ImpressorDocumentoApplicationTests {

    @Autowired
    private MockMvc mvc;

    @TempDir
    Path saida;

    /**
     * The stub reads these properties at each lookup, so resetting them here undoes any clearing
     * done by an earlier test, and each test gets its own empty output folder.
     */
    @BeforeEach
    void impressoras() {
        System.setProperty("stub.printers", "Office-1,Office-2");
        System.setProperty("stub.default", "Office-1");
        System.setProperty("stub.out", saida.toString());
    }

    /**
     * The upload goes in the "file" part, and the size parameter is added only when a value is
     * passed, so the call with no size tests the server's default.
     */
    private ResultActions imprimir(String nome, byte[] conteudo, String... size) throws Exception {
        var req = multipart("/api/print").file(new MockMultipartFile("file", nome, "application/pdf", conteudo));
        return mvc.perform(size.length == 0 ? req : req.param("size", size));
    }

    private static byte[] pdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * The stub names each output file printer-media-random.jpg, so a prefix such as
     * "Office-1-iso-a4-" picks the job by printer and size, and orElseThrow fails the test when no
     * such job was written.
     */
    private byte[] impresso(String nome) throws Exception {
        try (var arquivos = Files.list(saida)) {
            Path arquivo = arquivos.filter(p -> p.getFileName().toString().startsWith(nome)).findFirst().orElseThrow();
            return Files.readAllBytes(arquivo);
        }
    }

    @Test
    void imprimeNaImpressoraPadraoNoTamanhoPedido() throws Exception {
        // With no size given, the output name shows media iso-a7, so that is the default size. The
        // check on bytes 0xFF 0xD8 (the JPEG start-of-image marker) shows the application converts
        // the PDF to JPEG before printing, because the stub writes the print data unchanged.
        imprimir("a.pdf", pdf()).andExpect(status().isOk())
                .andExpect(jsonPath("$.sucesso").value(true))
                .andExpect(jsonPath("$.mensagem").value("Documento enviado para impressão."));
        imprimir("a.pdf", pdf(), "ISO_A4").andExpect(status().isOk());

        assertThat(impresso("Office-1-iso-a7-")).startsWith(0xFF, 0xD8);
        assertThat(impresso("Office-1-iso-a4-")).startsWith(0xFF, 0xD8);
    }

    @Test
    void semPadraoUsaImpressoraDasConfiguracoes() throws Exception {
        // Without a default printer, the job goes to Office-2, the printer set in the test
        // properties.
        System.clearProperty("stub.default");
        imprimir("a.pdf", pdf()).andExpect(status().isOk());
        assertThat(impresso("Office-2-iso-a7-")).isNotEmpty();
    }

    @Test
    void errosRespondem500ComMensagem() throws Exception {
        imprimir("vazio.pdf", new byte[0]).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.status").value(500))
                .andExpect(jsonPath("$.mensagem").value("Erro ao tentar imprimir o documento: O arquivo para impressao e obrigatorio"));
        imprimir("a.txt", "texto".getBytes()).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.mensagem", containsString("Erro ao tentar imprimir o documento: ")));

        // When stub.out names an existing regular file, the stub's createDirectories throws, which
        // becomes a PrintException and then a 500 response.
        System.setProperty("stub.out", Files.createFile(saida.resolve("arquivo")).toString());
        imprimir("a.pdf", pdf()).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.sucesso").value(false));

        // With no printers listed, the configured Office-2 cannot be found either, so the
        // application reports that no default printer exists.
        System.clearProperty("stub.printers");
        System.clearProperty("stub.default");
        imprimir("a.pdf", pdf()).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.status").value(500))
                .andExpect(jsonPath("$.mensagem").value("Nenhuma impressora padrão encontrada."));
    }

    @Test
    void paginaDeInformacoesMostraImpressoras() throws Exception {
        mvc.perform(get("/")).andExpect(status().isOk())
                .andExpect(content().string(containsString("<li>Office-1</li>")))
                .andExpect(content().string(containsString("<li>Office-2</li>")))
                .andExpect(content().string(containsString("<span>Office-1</span>")));

        System.clearProperty("stub.printers");
        System.clearProperty("stub.default");
        // With no default printer, the info page shows None in place of a printer name.
        mvc.perform(get("/")).andExpect(content().string(containsString("<span>None</span>")));
    }

    @Test
    void logsMostramOLogDoServico() throws Exception {
        // The nanoTime suffix makes the file name unique, so the log line matched below can only
        // come from this request.
        String nome = "nota-" + System.nanoTime() + ".pdf";
        imprimir(nome, pdf());
        mvc.perform(get("/logs")).andExpect(content().string(containsString("Iniciando impressão de documento: " + nome)));

        String home = System.getProperty("user.home");
        // Pointing user.home at the empty temp folder means no log file is found there. The
        // finally block restores the property because it is JVM-wide and other tests depend on it.
        System.setProperty("user.home", saida.toString());
        try {
            mvc.perform(get("/logs")).andExpect(content().string("Error reading log file"));
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
