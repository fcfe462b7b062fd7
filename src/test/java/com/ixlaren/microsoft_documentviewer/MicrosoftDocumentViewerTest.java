/*
 * Starts the Microsoft document viewer component before each test and stops it afterwards. The
 * tests write real .docx and .xlsx files through Apache POI, and a .pptx package built by hand,
 * into the cache directory. render looks up a viewer by URI, parses, renders into a FrameLayout
 * and pumps the main looper until the callback reports completion. shownHtml finds the WebView
 * inside the single preview child and reads the file its last loaded URL points to, so assertions
 * check the produced HTML rather than the views. Other tests check extension matching on names
 * with several dots, and that unreadable content ends in a parse error with nothing added to the
 * container.
 */
package com.ixlaren.microsoft_documentviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixlaren.documentviewer.DVResult;
import com.ixlaren.documentviewer.Document;
import com.ixlaren.documentviewer.DocumentCallback;
import com.ixlaren.documentviewer.DocumentException;
import com.ixlaren.documentviewer.DocumentParsedException;
import com.ixlaren.documentviewer.DocumentViewer;
import com.ixlaren.documentviewer.DocumentViewerRepo;
import com.ixlaren.documentviewer.WebViewBasedPreview;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Office files opened through the viewer registry: the component registers a viewer per
 * extension, the viewer's parser makes the document, and rendering it converts the file to HTML
 * in the disk cache and shows that page in a WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class MicrosoftDocumentViewerTest {

    /**
     * The application context serves component start and stop, viewer lookup and the cache
     * directory for the test files.
     */
    private Context context;

    /** What the render reported. */
    private static class Outcome implements DocumentCallback<DVResult> {
        /**
         * result and exception stay null unless their callback fires, which the tests use to tell
         * success from failure; complete is what render polls.
         */
        DVResult result;
        DocumentException exception;
        boolean complete;

        @Override
        public void onResult(DVResult result) {
            this.result = result;
        }

        @Override
        public void onException(DocumentException exception) {
            this.exception = exception;
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The component is started per test and stopped in tearDown, so each test looks viewers up
        // in a fresh registration.
        MicrosoftDocumentViewerComponent.INSTANCE.start(context);
    }

    @After
    public void tearDown() {
        MicrosoftDocumentViewerComponent.INSTANCE.stop(context);
    }

    private Outcome render(File file, ViewGroup container) throws Exception {
        Uri uri = Uri.fromFile(file);
        // The lookup goes by the file's URI; a null viewer fails the test with the file name in
        // the message.
        DocumentViewer<?> viewer = DocumentViewerRepo.INSTANCE.getViewerByUri(context, uri);
        assertNotNull("no viewer for " + file.getName(), viewer);
        Document document = viewer.getParser().parse(uri);
        Outcome outcome = new Outcome();
        document.render(container, outcome);
        // Rendering reports back later, so each round sleeps 25 ms and then runs what has been
        // posted to the main looper. The limit is 400 rounds, about ten seconds of sleeping.
        for (int i = 0; i < 400 && !outcome.complete; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("render did not finish", outcome.complete);
        return outcome;
    }

    /** The page the preview in the container shows. */
    private String shownHtml(ViewGroup container) throws IOException {
        // The container must hold exactly one child, the preview, whose first child is the
        // WebView.
        assertEquals(1, container.getChildCount());
        WebViewBasedPreview preview = (WebViewBasedPreview) container.getChildAt(0);
        WebView webView = (WebView) preview.getChildAt(0);
        // Robolectric's shadow records the URL handed to the WebView. It must be a file URL, so
        // the page can be read back from disk.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://"));
        return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void docxTextShowsInPreview() throws Exception {
        File file = new File(context.getCacheDir(), "report.docx");
        XWPFDocument doc = new XWPFDocument();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // styles and page settings, as a word processor writes them
            doc.createStyles();
            doc.getDocument().getBody().addNewSectPr();
            doc.createParagraph().createRun().setText("Quarterly report for the team");
            doc.createParagraph().createRun().setText("Second paragraph here");
            doc.write(out);
        }
        FrameLayout container = new FrameLayout(context);

        Outcome outcome = render(file, container);

        assertNull(outcome.exception);
        assertTrue(outcome.result.isSuccess());
        String html = shownHtml(container);
        assertTrue(html, html.contains("Quarterly report for the team"));
        assertTrue(html, html.contains("Second paragraph here"));
    }

    @Test
    public void xlsxCellsShowInPreview() throws Exception {
        File file = new File(context.getCacheDir(), "budget.xlsx");
        XSSFWorkbook wb = new XSSFWorkbook();
        try (FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = wb.createSheet("Budget");
            XSSFRow head = sheet.createRow(0);
            head.createCell(0).setCellValue("Item");
            head.createCell(1).setCellValue("Cost");
            XSSFRow row = sheet.createRow(1);
            row.createCell(0).setCellValue("Paper & ink");
            row.createCell(1).setCellValue(12);
            XSSFRow sum = sheet.createRow(2);
            sum.createCell(0).setCellValue("Total");
            // B2 holds 12, so this formula evaluates to 36; the check below looks for 36 as the
            // whole text of a cell.
            sum.createCell(1).setCellFormula("B2*3");
            wb.write(out);
        }
        FrameLayout container = new FrameLayout(context);

        Outcome outcome = render(file, container);

        assertNull(outcome.exception);
        String html = shownHtml(container);
        assertTrue(html, html.contains("Budget"));
        // The ampersand in "Paper & ink" must appear HTML-escaped in the page.
        assertTrue(html, html.contains("Paper &amp; ink"));
        // the formula's computed value, not the formula
        assertTrue(html, html.contains(">36<"));
    }

    /** A .pptx package as PowerPoint lays it out: presentation, its relations, one slide per title. */
    private static void writePptx(File file, String... titles) throws IOException {
        // These are the Office Open XML namespaces for presentation markup, drawing markup and
        // package relationships, bound to the p, a and r prefixes in the parts below.
        String p = "http://schemas.openxmlformats.org/presentationml/2006/main";
        String a = "http://schemas.openxmlformats.org/drawingml/2006/main";
        String r = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        StringBuilder ids = new StringBuilder();
        StringBuilder rels = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 1; i <= titles.length; i++) {
                // Slide i gets id 255 + i (256, 257, …) and relationship rId i; the relationship
                // points at slides/slide i.xml, so list order, rId and file number all agree.
                ids.append("<p:sldId id=\"").append(255 + i).append("\" r:id=\"rId").append(i).append("\"/>");
                rels.append("<Relationship Id=\"rId").append(i).append("\" Type=\"").append(r)
                        .append("/slide\" Target=\"slides/slide").append(i).append(".xml\"/>");
                // Each slide holds one positioned shape with a single text run. The title is
                // inserted without escaping, so titles must be plain XML-safe text.
                put(zip, "ppt/slides/slide" + i + ".xml", "<p:sld xmlns:p=\"" + p + "\" xmlns:a=\"" + a + "\"><p:cSld><p:spTree>"
                        + "<p:sp><p:spPr><a:xfrm><a:off x=\"457200\" y=\"274638\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm></p:spPr>"
                        + "<p:txBody><a:p><a:r><a:t>" + titles[i - 1] + "</a:t></a:r></a:p></p:txBody></p:sp>"
                        + "</p:spTree></p:cSld></p:sld>");
            }
            // The presentation part lists the slide ids in order and gives the slide size; it and
            // the relations part are written after the loop, because both need the ids and
            // relations the loop built.
            put(zip, "ppt/presentation.xml", "<p:presentation xmlns:p=\"" + p + "\" xmlns:r=\"" + r + "\">"
                    + "<p:sldIdLst>" + ids + "</p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels",
                    "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + rels + "</Relationships>");
        }
    }

    /**
     * Each entry is closed before the next one is opened, so the parts do not overlap in the
     * archive.
     */
    private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void pptxSlidesShowInPreview() throws Exception {
        File file = new File(context.getCacheDir(), "plan.pptx");
        // Two titles give two slides, which the test expects as two pictures.
        writePptx(file, "Roadmap for next year", "Budget");
        FrameLayout container = new FrameLayout(context);

        Outcome outcome = render(file, container);

        assertNull(outcome.exception);
        // each slide is drawn to a picture, and the page shows them in slide order
        String html = shownHtml(container);
        // The pattern captures the single-quoted src of each img tag in the order the tags appear
        // in the page.
        Matcher img = Pattern.compile("<img [^>]*src='([^']+)'").matcher(html);
        List<String> pictures = new ArrayList<>();
        while (img.find()) {
            pictures.add(img.group(1));
        }
        // Picture names are numbered from 0 in slide order, so the first slide's title becomes
        // pptx-image-0.png.
        assertEquals(html, Arrays.asList("image/pptx-image-0.png", "image/pptx-image-1.png"), pictures);
        String url = shadowOf((WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getLastLoadedUrl();
        // Picture paths are relative to the page, so each one is resolved against the page file's
        // directory.
        File page = new File(url.substring("file://".length()));
        for (String picture : pictures) {
            byte[] png = Files.readAllBytes(new File(page.getParentFile(), picture).toPath());
            // Bytes 1 to 3 of a PNG file are the letters P, N, G, which shows each picture was
            // written as a PNG image.
            assertTrue(picture, png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        }
    }

    @Test
    public void nameWithMoreDotsGetsTheViewerOfItsLastExtension() throws Exception {
        // Only the part after the last dot decides the viewer: Q3.budget.xls gets the xls viewer,
        // not one for budget.
        assertTrue(DocumentViewerRepo.INSTANCE.getViewerByUri(context,
                Uri.fromFile(new File(context.getCacheDir(), "Q3.budget.xls"))) instanceof TypedXlsDocumentViewer);
        assertTrue(DocumentViewerRepo.INSTANCE.getViewerByUri(context,
                Uri.fromFile(new File(context.getCacheDir(), "memo.v2.doc"))) instanceof TypedDocDocumentViewer);
        assertTrue(DocumentViewerRepo.INSTANCE.getViewerByUri(context,
                Uri.fromFile(new File(context.getCacheDir(), "plan.final.ppt"))) instanceof TypedPptDocumentViewer);
    }

    @Test
    public void unreadableFileGivesParseError() throws Exception {
        File file = new File(context.getCacheDir(), "broken.docx");
        // Plain text under a .docx name gets a viewer through its extension, but its content
        // cannot be parsed.
        Files.write(file.toPath(), "this is not a word file".getBytes(StandardCharsets.UTF_8));
        FrameLayout container = new FrameLayout(context);

        Outcome outcome = render(file, container);

        // The failure arrives as a DocumentParsedException through onException. render has already
        // asserted onComplete, and no preview was added to the container.
        assertNull(outcome.result);
        assertTrue(String.valueOf(outcome.exception), outcome.exception instanceof DocumentParsedException);
        assertEquals(0, container.getChildCount());
    }
}
