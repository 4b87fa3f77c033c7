/*
 * Response body for the print API: a success flag, a status code and a message, usually built
 * through the Lombok builder.
 */
package br.com.telrito.printer.controller;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
public class InfoMessage {
	@Getter @Setter private boolean sucesso = false;
	@Getter @Setter private int status;
	@Getter @Setter private String mensagem;

	public InfoMessage() {
	}
}
