/*
 * Checks ClientConfig against config files written into a JUnit temporary directory. The first
 * test reads a full file and checks its URLs and values, then changes them through saveURL and
 * saveFCCMode and reads them back with a fresh instance. The second test feeds files that each
 * have one flaw and expects readConfig to refuse them.
 */
package NorbeVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClientConfigTest {
    @TempDir
    Path m_dir;

    /**
     * Every call writes to the same file name and returns its path, so each call overwrites the
     * file written before it.
     */
    private String write(String csText) throws IOException {
        Path file = m_dir.resolve("onyx-orion.conf");
        Files.writeString(file, csText);
        return file.toString();
    }

    @Test
    public void readsSavesAndReadsBack() throws IOException {
        String csPath = write("serverip=10.1.2.3\nmqtt-port=1884\nzmq-port=5700\npoweroff=7\nfcc-mode=1\n");
        ClientConfig config = new ClientConfig(csPath);
        assertTrue(config.readConfig());
        assertTrue(config.checkServerConfig());
        assertEquals("tcp://10.1.2.3:1884", config.getServerUrl());
        // The ZMQ URL is expected on localhost even though serverip names another host.
        assertEquals("tcp://localhost:5700", config.getZmqUrl());
        assertEquals(7, config.getPowerOff());
        assertEquals(1, config.getcheckFCCMode());

        assertTrue(config.saveURL("127.0.0.1", "1999"));
        assertTrue(config.saveFCCMode(2));
        // A second instance shows that the saves reached the file, and that zmq-port and poweroff,
        // which were not saved, survived the rewrite.
        ClientConfig reread = new ClientConfig(csPath);
        assertTrue(reread.readConfig());
        assertEquals("tcp://127.0.0.1:1999", reread.getServerUrl());
        assertEquals("tcp://localhost:5700", reread.getZmqUrl());
        assertEquals(7, reread.getPowerOff());
        assertEquals(2, reread.getcheckFCCMode());
    }

    @Test
    public void refusesBadLines() throws IOException {
        // Each file has one flaw: an unknown key, a blank line, a non-numeric port, no content at
        // all, or no file.
        assertFalse(new ClientConfig(write("serverip=127.0.0.1\ncolour=blue\n")).readConfig());
        assertFalse(new ClientConfig(write("serverip=127.0.0.1\n\nzmq-port=5650\n")).readConfig());
        assertFalse(new ClientConfig(write("serverip=127.0.0.1\nmqtt-port=abc\n")).readConfig());
        assertFalse(new ClientConfig(write("")).readConfig());
        assertFalse(new ClientConfig(m_dir.resolve("missing.conf").toString()).readConfig());

        // A serverip of localhost is read without error but fails checkServerConfig.
        ClientConfig local = new ClientConfig(write("serverip=localhost\n"));
        assertTrue(local.readConfig());
        assertFalse(local.checkServerConfig());
    }
}
