/*
 * Runs the file transfer binding inside a ServiceMix host. deploy starts the container once,
 * installs the component, deploys the example unit and finds the work directory. The tests then
 * drop files into upload directories, send exchanges straight to the endpoint, and read what lands
 * in download/inbox. Every test shares the one container and temporary directory, so deployments
 * made by one test stay for the others. Two further checks cover refusals: an InOut exchange gets
 * fault 505, and a unit of another type cannot be deployed.
 */
package org.objectweb.petals.binding.filetransferbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOut;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.component.common.xmlmanipulation.SourceHelper;

import devtools.hosts.servicemix.ServiceMixHost;

class FileTransferBCTest {

    /**
     * Static, so a single temporary directory holds the container and every assembly for the whole
     * class.
     */
    @TempDir
    static Path tmp;

    static JBIContainer container;

    /**
     * The component's work directory, with upload/ and download/ under it; deploy finds it after
     * deployment.
     */
    static File work;

    @BeforeAll
    static void deploy() throws Exception {
        container = ServiceMixHost.start(tmp.resolve("smx").toFile());
        ServiceMixHost.installComponent(container,
            ServiceMixHost.zip(new File("src/main/jbi"), tmp.resolve("component.zip").toFile()));
        ServiceMixHost.deployServiceAssembly(container, assembly("filetransfer", new File("src/example/filetransfer-su")));
        try (Stream<Path> s = Files.walk(tmp.resolve("smx"))) {
            // Path.endsWith compares whole name elements, so the match is the unit's upload/outbox
            // folder. Two getParent calls climb from outbox through upload, so for example
            // .../work/upload/outbox gives .../work.
            work = s.filter(p -> p.endsWith("upload/outbox")).findFirst().get().getParent().getParent().toFile();
        }
    }

    /**
     * Zips unit as name-su.zip into an assembly folder and adds the example assembly's jbi.xml
     * with "filetransfer-s" replaced by name + "-s". For name "stuck", filetransfer-su becomes
     * stuck-su and filetransfer-sa becomes stuck-sa, so each assembly and unit gets its own name.
     * The result is name-sa.zip.
     */
    static File assembly(String name, File unit) throws Exception {
        // createDirectories returns the META-INF path, so getParent is the assembly's root folder.
        File sa = Files.createDirectories(tmp.resolve(name + "-sa/META-INF")).getParent().toFile();
        ServiceMixHost.zip(unit, new File(sa, name + "-su.zip"));
        String jbi = Files.readString(Path.of("src/example/filetransfer-sa/META-INF/jbi.xml"));
        Files.writeString(sa.toPath().resolve("META-INF/jbi.xml"), jbi.replace("filetransfer-s", name + "-s"));
        return ServiceMixHost.zip(sa, tmp.resolve(name + "-sa.zip").toFile());
    }

    @AfterAll
    static void stop() throws Exception {
        container.shutDown();
    }

    @Test
    void fileDroppedInUploadDirectoryReachesTheEndpointAndIsWritten() throws Exception {
        File upload = new File(work, "upload/outbox");
        Files.writeString(new File(upload, "order.xml").toPath(), "<order id=\"7\">two pens</order>");
        File attachment = new File(work, "download/inbox/order.xml");
        // Polls up to 100 times, 100 ms apart, so it waits about 10 s at most for the written
        // attachment.
        for (int i = 0; i < 100 && !attachment.exists(); i++) {
            Thread.sleep(100);
        }
        // The attachment can exist before the other writes and the removal from upload are done,
        // so the test pauses a little longer before checking them.
        Thread.sleep(200);
        assertEquals("<order id=\"7\">two pens</order>", Files.readString(attachment.toPath()));
        assertTrue(downloaded("content.xml").contains("<order id=\"7\">two pens</order>"));
        assertTrue(upload.list().length == 0, "sent file removed");
    }

    @Test
    void fileThatCannotBeSentStaysInItsUploadDirectory() throws Exception {
        File unit = Files.createDirectories(tmp.resolve("stuck-su/META-INF")).getParent().toFile();
        // The new unit polls upload/stuck. Its provided service and endpoint are renamed to Spare
        // and spare, and the service it sends to becomes Nowhere, so no endpoint can take its
        // files.
        Files.writeString(unit.toPath().resolve("META-INF/jbi.xml"), Files.readString(
            Path.of("src/example/filetransfer-su/META-INF/jbi.xml")).replace("outbox", "stuck")
            .replace("FileTransferService\" endpoint-name=\"inbox", "Spare\" endpoint-name=\"spare").replace("}FileTransferService", "}Nowhere"));
        ServiceMixHost.deployServiceAssembly(container, assembly("stuck", unit));
        File file = new File(work, "upload/stuck/note.txt");
        Files.createDirectories(file.toPath().getParent());
        Files.writeString(file.toPath(), "no service takes this");
        // The listener waits 1000 ms between scans, so 2.5 s covers at least two scans of
        // upload/stuck.
        Thread.sleep(2500);
        assertTrue(file.exists(), "file kept for the next scan");
    }

    @Test
    void exchangeSentToTheEndpointIsWrittenWithItsAttachment() throws Exception {
        DefaultServiceMixClient client = new DefaultServiceMixClient(container);
        InOnly exchange = client.createInOnlyExchange();
        exchange.setService(new QName("http://devtools/filetransfer", "FileTransferService"));
        exchange.getInMessage().setContent(new StreamSource(new StringReader("<note>call back</note>")));
        // a source without a name, as a component may build: the attachment's id names the file
        exchange.getInMessage().addAttachment("note.txt", new DataHandler(new FileDataSource(
            Files.writeString(tmp.resolve("n"), "see you").toFile()) {
            public String getName() {
                return null;
            }
        }));
        client.sendSync(exchange);
        // DONE shows the component took the InOnly exchange and closed it.
        assertEquals(ExchangeStatus.DONE, exchange.getStatus());
        // downloaded matches by prefix, so every download file whose name starts with note.txt is
        // read.
        assertEquals("see you", downloaded("note.txt"));
        assertTrue(downloaded("content.xml").contains("<note>call back</note>"));
    }

    /** The texts of the files of the download directory whose names start with prefix. */
    static String downloaded(String prefix) throws Exception {
        StringBuilder text = new StringBuilder();
        try (Stream<Path> s = Files.list(new File(work, "download/inbox").toPath())) {
            // The cast to Iterable lets a plain for loop walk the stream. Files.readString can
            // then throw its checked exception out of the method, which a lambda could not do.
            for (Path p : (Iterable<Path>) s.filter(p -> p.getFileName().toString().startsWith(prefix))::iterator) {
                text.append(Files.readString(p));
            }
        }
        return text.toString();
    }

    @Test
    void inOutExchangeIsRefusedWithFault505() throws Exception {
        DefaultServiceMixClient client = new DefaultServiceMixClient(container);
        InOut exchange = client.createInOutExchange();
        exchange.setService(new QName("http://devtools/filetransfer", "FileTransferService"));
        exchange.getInMessage().setContent(new StreamSource(new StringReader("<a/>")));
        client.sendSync(exchange);
        // The refusal comes back as a fault on a still ACTIVE exchange, so the client must close
        // it with done after the check.
        assertEquals(ExchangeStatus.ACTIVE, exchange.getStatus());
        String fault = SourceHelper.createString(exchange.getFault().getContent());
        assertTrue(fault.contains("<faultcode>505</faultcode>"), fault);
        client.done(exchange);
    }

    @Test
    void unitOfAnotherTypeIsRefused() throws Exception {
        File unit = Files.createDirectories(tmp.resolve("other-su/META-INF")).getParent().toFile();
        // Renaming configFileTransfer_services gives the unit a type the component rejects, so
        // deploying the assembly must throw.
        Files.writeString(unit.toPath().resolve("META-INF/jbi.xml"), Files.readString(
            Path.of("src/example/filetransfer-su/META-INF/jbi.xml")).replace("configFileTransfer_services", "other"));
        assertThrows(Exception.class, () -> ServiceMixHost.deployServiceAssembly(container, assembly("other", unit)));
    }
}
