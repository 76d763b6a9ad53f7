/*
 * Exercises LSHttpHelper against a local HttpServer that is started before each test on a free
 * port. The tests cover string and file downloads through both the plain and the OkHttp variants,
 * deletion of files and folders, and the two dialogs, whose OK button is clicked through
 * Robolectric. JUnit runs ActivityCase.launch before serve, so an activity already exists for the
 * dialogs. The error cases check that any status other than 200 gives an empty string or
 * LSHttpError and leaves no file behind.
 */
package com.elmelix.ttageo.google;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LSHttpHelperTest extends ActivityCase {
    /**
     * Gives each test a new folder, removed afterwards, so saved files never meet those of another
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Serves "hello" at /hello.txt and 404 elsewhere, on this machine only.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/hello.txt");
            // The length is 5 for the five bytes of "hello". A length of -1 tells HttpServer that
            // no body follows, as for the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 5 : -1);
            if (found) {
                exchange.getResponseBody().write("hello".getBytes(UTF_8));
            }
            // Closing the exchange ends the response, so the client sees the end of the body.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, and the next test gets a new server on a new
        // port.
        server.stop(0);
    }

    /**
     * Takes the newest dialog, checks that its positive button reads OK, clicks it, and idles so
     * that work posted by the click has run. The dialog is returned for checks on its message.
     */
    private AlertDialog clickOk() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void textIsFetched() {
        assertEquals("hello", LSHttpHelper.HttpGetString(base + "/hello.txt"));
        assertEquals("hello", LSHttpHelper.OkHttpGetString(base + "/hello.txt"));
    }

    @Test
    public void filesAreFetchedAndSaved() throws Exception {
        String dir = folder.getRoot().getPath();
        // Both variants report LSHttpSuccess and write the body under the given name in the given
        // folder.
        assertEquals(LSHttpHelper.LSHttpSuccess, LSHttpHelper.HttpGetFile(base + "/hello.txt", dir, "a.txt"));
        assertEquals(LSHttpHelper.LSHttpSuccess, LSHttpHelper.OkHttpGetFile(base + "/hello.txt", dir, "b.txt"));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), UTF_8));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), UTF_8));
    }

    @Test
    public void filesAndFoldersAreDeleted() throws Exception {
        File file = folder.newFile("a.txt");
        assertTrue(new LSHttpHelper().DeleteFile(file.getPath()));
        assertFalse(file.exists());
        File dir = folder.newFolder("dir");
        new File(dir, "b.txt").createNewFile();
        // Returns true and removes the folder itself, not only the files inside it.
        assertTrue(LSHttpHelper.DeleteFilesInDir(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void alertShowsTheTextAndOkFinishes() {
        LSHttpHelper.ShowAlertDialog(activity, "Update needed");
        assertEquals("Update needed", shadowOf(clickOk()).getMessage().toString());
        // OK on this dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceApkDialogCallsTheListener() {
        final boolean[] replaced = {false};
        LSHttpHelper.ShowReplaceApkDialog(activity, "New version", () -> replaced[0] = true);
        assertEquals("New version", shadowOf(clickOk()).getMessage().toString());
        assertTrue(replaced[0]);
        // OK on this dialog only calls the listener and leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    // The error paths.

    @Test
    public void anotherStatusGivesNothing() {
        String dir = folder.getRoot().getPath();
        // A 404 gives an empty string rather than null, from both variants.
        assertEquals("", LSHttpHelper.HttpGetString(base + "/missing.txt"));
        assertEquals("", LSHttpHelper.OkHttpGetString(base + "/missing.txt"));
        assertEquals(LSHttpHelper.LSHttpError, LSHttpHelper.HttpGetFile(base + "/missing.txt", dir, "a.txt"));
        assertEquals(LSHttpHelper.LSHttpError, LSHttpHelper.OkHttpGetFile(base + "/missing.txt", dir, "b.txt"));
        // A failed download must leave no file at all under the requested name.
        assertFalse(new File(dir, "a.txt").exists());
        assertFalse(new File(dir, "b.txt").exists());
    }

    @Test
    public void nestedFoldersAreDeletedWhole() throws Exception {
        // Makes top/middle/bottom. Files at two depths check that the deletion recurses through
        // every level before removing top.
        File dir = folder.newFolder("top", "middle", "bottom");
        new File(dir, "c.txt").createNewFile();
        new File(dir.getParentFile(), "d.txt").createNewFile();
        File top = new File(folder.getRoot(), "top");
        assertTrue(LSHttpHelper.DeleteFilesInDir(top));
        assertFalse(top.exists());
    }
}
