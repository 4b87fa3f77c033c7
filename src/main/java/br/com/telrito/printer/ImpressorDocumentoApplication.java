/*
 * Boots the Spring application, whose component scan from this package picks up the controllers
 * and the printer service.
 */
package br.com.telrito.printer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ImpressorDocumentoApplication {

	public static void main(String[] args) {
		SpringApplication.run(ImpressorDocumentoApplication.class, args);
	}
}
