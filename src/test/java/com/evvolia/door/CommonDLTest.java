/*
 * Checks CommonDL's download of a dated list and its image files from an HTTP server on loopback
 * that is started before the activity. The list's first line is today's date, and each later line
 * pairs a file with a link. connect closes any previous instance, gets a new one and connects with
 * platform and type codes and the id 1165. awaitInfo polls for the parsed entries, and
 * DownloadServer.requests counts the requests that reach the server.
 */
package com.evvolia.door;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tortenix.evvolia.AppTest;

import host.DownloadServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

/**
 * The native game's "more games" download, against the download-server stand-in on loopback.
 */
public class CommonDLTest extends AppTest {
    /**
     * The served lists start with this date, so a second connect on the same day can use the
     * cached list.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    HttpServer server;
    /**
     * Read when the test instance is created, which is before beforeStart starts the server, so a
     * test can count only its own requests.
     */
    int served = DownloadServer.requests.get();
    File folder;

    @Override
    protected void beforeStart() {
        try {
            folder = Files.createTempDirectory("dlsvr").toFile();
            // The own1165 line matches the id given in connect, and the expected entries leave it
            // out.
            serve("etc/info_gookr.dat", TODAY + "\nimg/one.png,market://details?id=com.example.one\n"
                    + "img/own1165.png,market://details?id=own\nimg/two.png,market://details?id=com.example.two\n");
            serve("etc/img/one.png", "1");
            serve("etc/img/two.png", "2");
            serve("board/info_skdl.dat", TODAY + "\nsk.png,a,b,c,d\n");
            serve("board/sk.png", "3");
            // Files are written before the server starts so they exist for the first request, and
            // the host property points netThread at loopback.
            server = DownloadServer.start(folder, "127.0.0.1", CommonDL.SVR_PORT);
            System.setProperty(netThread.HOST_PROPERTY, "127.0.0.1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() {
        // Stops at once and clears the host property so that it does not carry into later tests.
        server.stop(0);
        System.clearProperty(netThread.HOST_PROPERTY);
    }

    void serve(String path, String text) throws Exception {
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    CommonDL connect(int platform, int type) {
        CommonDL.More_CloseDLSvr();
        CommonDL dl = CommonDL.More_GetInstance(activity);
        dl.More_ConnectDLSvr(platform, CommonDL.M_KOR, type, "1165");
        return dl;
    }

    static DLInfo[] awaitInfo(CommonDL dl) throws InterruptedException {
        // Polls every 50 ms for at most 100 tries, about five seconds in all, and may still return
        // null.
        for (int i = 0; i < 100 && dl.More_GetDLInfo() == null; i++)
            Thread.sleep(50);
        return dl.More_GetDLInfo();
    }

    static Set<String> entries(DLInfo[] info) {
        Set<String> out = new TreeSet<>();
        // A TreeSet sorts the entries, so the string comparison does not depend on download order.
        for (DLInfo d : info)
            out.add(d.strFile + " " + d.szUrl);
        return out;
    }

    @Test
    public void firstCallDownloadsTheListAndItsFiles() throws Exception {
        CommonDL dl = connect(CommonDL.M_GOO, CommonDL.M_ETC);
        DLInfo[] info = awaitInfo(dl);

        assertEquals("[one.png market://details?id=com.example.one, two.png market://details?id=com.example.two]",
                entries(info).toString());
        assertEquals(TODAY, new String(Files.readAllBytes(new File(dl.m_strWritePath + CommonDL.CON_TIMEFILE).toPath())));
        assertArrayEquals("2".getBytes(), Files.readAllBytes(new File(dl.m_strWritePath + "two.png").toPath()));
        // The temporary name is gone once the download has finished, leaving only the final file.
        assertFalse(new File(dl.m_strWritePath + "two.png" + CommonDL.IMG_TMPNAME).exists());
        // Three requests are expected: the list, one.png and two.png.
        assertEquals(3, DownloadServer.requests.get() - served);
    }

    @Test
    public void cacheIsReadTheSameDayAndAMissingFileForcesADownload() throws Exception {
        awaitInfo(connect(CommonDL.M_GOO, CommonDL.M_ETC));
        // Lets the first connection's background work settle before the request count is taken.
        Thread.sleep(100);
        int before = DownloadServer.requests.get();

        CommonDL dl = connect(CommonDL.M_GOO, CommonDL.M_ETC);
        // The same day's cached list is there at once, without waiting, and no download is flagged
        // or made.
        assertEquals(2, dl.More_GetDLInfo().length);
        assertFalse(dl.m_bMustDownload);
        Thread.sleep(300);
        assertEquals(before, DownloadServer.requests.get());

        // Deleting one listed file makes the next connect flag a download and fetch the file
        // again.
        new File(dl.m_strWritePath + "one.png").delete();
        dl = connect(CommonDL.M_GOO, CommonDL.M_ETC);
        assertTrue(dl.m_bMustDownload);
        assertEquals(2, awaitInfo(dl).length);
        assertTrue(new File(dl.m_strWritePath + "one.png").exists());
    }

    @Test
    public void sktEntriesJoinTheirFourUrlFieldsAndUnknownCodesDoNothing() throws Exception {
        // For the SKT platform, the four fields after the file name are joined with commas to form
        // the url.
        assertEquals("[sk.png a,b,c,d]", entries(awaitInfo(connect(CommonDL.M_SKT, CommonDL.M_BOARD))).toString());

        int before = DownloadServer.requests.get();
        // Platform 9 and type 7 are not known codes, so no write path is set, no info appears and
        // no request is made.
        CommonDL dl = connect(9, CommonDL.M_ETC);
        assertNull(dl.m_strWritePath);
        dl = connect(CommonDL.M_GOO, 7);
        assertNull(dl.m_strWritePath);
        assertNull(dl.More_GetDLInfo());
        Thread.sleep(300);
        assertEquals(before, DownloadServer.requests.get());
    }
}
