/*
 * Checks WordTextExtractor against a .docx that Apache POI writes on the spot. readDocxText must
 * return its paragraph text, and readDocText, meant for the binary format, must answer the same
 * file with its fixed hint string instead of throwing.
 */
package com.my.peiyinapp.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

public class WordTextExtractorTest {

    @Test
    public void readsTheTextOfADocxFile() throws Exception {
        File docx = File.createTempFile("script", ".docx");
        // The document and stream close before reading, so the file is complete on disk.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("欢迎收听今天的节目");
            doc.write(out);
        }
        // Trimming allows the line break or spaces the extractor may put around a paragraph.
        assertEquals("欢迎收听今天的节目", WordTextExtractor.readDocxText(docx.getPath()).trim());
    }

    @Test
    public void aDocxReadAsBinaryDocGivesTheHint() throws Exception {
        File docx = File.createTempFile("script", ".docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("text");
            doc.write(out);
        }
        assertEquals("请检查文件是否损坏；可删除非图表等元素重试", WordTextExtractor.readDocText(docx.getPath()));
    }
}
