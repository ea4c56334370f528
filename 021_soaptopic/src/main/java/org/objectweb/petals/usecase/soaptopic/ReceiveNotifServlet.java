/*
 * Prints the raw body of each POST request to standard output between banner lines. The body is
 * copied one byte at a time into a character writer, so each byte becomes one char with no charset
 * decoding.
 */
package org.objectweb.petals.usecase.soaptopic;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReceiveNotifServlet extends HttpServlet {

	private static final long serialVersionUID = 900028924109355068L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		System.out.println("### RECEIVING MESSAGE : ");

		InputStream is = req.getInputStream();
		StringWriter writer = new StringWriter();
		// The loop ends when read returns -1 at end of stream.
		for (int nextValue = is.read(); -1 != nextValue; nextValue = is.read()) {
			writer.write(nextValue);
		}
		writer.flush();

		System.out.println(writer.toString());
		System.out.println("################################################");
	}
}
