/*
 * Accepts an uploaded PDF on POST /api/print, renders its first page to a 300 DPI JPEG and sends
 * that image to the printer chosen by the printer service. The request goes through
 * carregarDocumentoEnviado, which builds the print document, and then through imprimir, which
 * submits the job with the requested paper size or A7. Each outcome is an InfoMessage body:
 * success with HTTP 200, or HTTP 500 when loading, finding a printer or printing fails.
 * Cross-origin requests are allowed, so browser pages on other origins can post files.
 */
package br.com.telrito.printer.controller;

import br.com.telrito.printer.service.PrinterService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@CrossOrigin
@RequestMapping("/api/print")
public class PrintController {

    private static final Logger log = LogManager.getLogger(PrintController.class);

    public static final String ERRO_AO_TENTAR_IMPRIMIR_O_DOCUMENTO = "Erro ao tentar imprimir o documento: ";
    public static final String DOCUMENTO_ENVIADO_PARA_IMPRESSAO = "Documento enviado para impressão.";
    public static final String NENHUMA_IMPRESSORA_PADRAO_ENCONTRADA = "Nenhuma impressora padrão encontrada.";

    private final PrinterService service;

    public PrintController(PrinterService service) {
        this.service = service;
    }

    @PostMapping
    public ResponseEntity<?> printDocument(@RequestParam("file") MultipartFile file,
                                           @RequestParam(value = "size", required = false) MediaSizeName size) {
        try {
            var documento = carregarDocumentoEnviado(file);
            var printService = service.obterImpresoraPadrao();
            return imprimir(printService, size, documento);
        } catch (Exception e) {
            log.error(e.getMessage());
            return erroAoImprimirDocumento(e);
        }
    }

    private Doc carregarDocumentoEnviado(MultipartFile file) throws IOException {
        // An upload with zero bytes is rejected here before PDFBox parses anything.
        if (file.isEmpty()) {
            throw new IllegalArgumentException("O arquivo para impressao e obrigatorio");
        }

        // try-with-resources closes the PDDocument once the image bytes are extracted; the
        // returned Doc holds only the JPEG byte array, so it needs no open document.
        try (PDDocument document = PDDocument.load(file.getInputStream())) {

            log.info("Iniciando impressão de documento: {} às {}.............", file.getOriginalFilename(), LocalDateTime.now());
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            // Only page index 0 is rendered, so later pages of a multi-page PDF are not printed;
            // at 300 DPI an A4 page of 595 x 842 points becomes about 2480 x 3508 pixels.
            BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300, ImageType.RGB);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The page is rendered as RGB without alpha, which matches JPEG output.
            ImageIO.write(bim, "JPEG", baos);
            byte[] imageInByte = baos.toByteArray();

            DocFlavor flavor = DocFlavor.BYTE_ARRAY.JPEG;
            // The flavor tells the print service that the bytes are JPEG; the null document
            // attribute set adds no per-document attributes.
            return new SimpleDoc(imageInByte, flavor, null);
        }
    }

    private ResponseEntity<InfoMessage> imprimir(PrintService printService, MediaSizeName size, Doc doc) {
        // A null service means there is neither a system default nor a printer matching the
        // configured name, which leads to a 500 with the no-printer message.
        if (printService != null) {
            log.info("Impressora padrão: {}.................", printService.getName());
            try {
                DocPrintJob printJob = printService.createPrintJob();
                PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
                // An absent size falls back to ISO A7 (74 x 105 mm); a given size is added as the
                // media attribute for this job only.
                printAttributes.add(Objects.isNull(size) ? MediaSizeName.ISO_A7 : size);

                // A PrintException raised here, for example for an unsupported flavor or
                // attribute, becomes a 500 response carrying its message.
                printJob.print(doc, printAttributes);
                log.info("Impresso com sucesso às {}.................", LocalDateTime.now());

                return ResponseEntity.ok(documentoImpressoComSucesso());
            } catch (PrintException e) {
                log.error("Erro ao realizar impressão, verifique a impressora configurada: {}", printService.getName());
                log.error("Erro ocorrido: {}", e.getMessage());
                return erroAoImprimirDocumento(e);
            }
        }

        return ResponseEntity.status(500).body(msgNaoPossuiImpressorasDisponiveis());
    }

    /**
     * Both failure paths use this, so the message is the fixed prefix followed by the exception's
     * own message, which prints as null when there is none.
     */
    private ResponseEntity<InfoMessage> erroAoImprimirDocumento(Exception e) {
        return ResponseEntity.status(500).body(InfoMessage.builder()
                .mensagem(ERRO_AO_TENTAR_IMPRIMIR_O_DOCUMENTO + e.getMessage())
                .sucesso(false).status(500)
                .build());
    }

    /**
     * The status in the body stays at the int default of 0; the HTTP 200 comes from
     * ResponseEntity.ok.
     */
    private static InfoMessage documentoImpressoComSucesso() {
        return InfoMessage.builder()
                .mensagem(DOCUMENTO_ENVIADO_PARA_IMPRESSAO)
                .sucesso(true)
                .build();
    }

    private InfoMessage msgNaoPossuiImpressorasDisponiveis() {
        return InfoMessage
                .builder()
                .mensagem(NENHUMA_IMPRESSORA_PADRAO_ENCONTRADA)
                .sucesso(false)
                .status(500)
                .build();
    }
}
