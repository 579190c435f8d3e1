/*
 * Extracts the plain text of a Word file at a path with Apache POI, with one method for the
 * XML-based .docx format and one for the binary .doc format. On any failure, such as a missing
 * file or the wrong format, each prints the stack trace and returns a fixed hint message instead
 * of the text.
 */
package com.my.peiyinapp.util;

import java.io.FileInputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * 读取Word文件的文本内容
 */
public class WordTextExtractor {

    public static String readDocxText(String path){
        try {
            FileInputStream fis = new FileInputStream(path);
            XWPFDocument document = new XWPFDocument(fis);
            return new XWPFWordExtractor(document).getText(); // 文本内容
        } catch (Exception e){
            e.printStackTrace();
        }
        return "请检查文件是否损坏；可删除非图表等元素重试";
    }

    public static String readDocText(String path){
        try {
            FileInputStream fis = new FileInputStream(path);
            // A binary .doc file sits inside an OLE2 container, which is opened first so
            // HWPFDocument can read it.
            POIFSFileSystem pfs = new POIFSFileSystem(fis);
            HWPFDocument document = new HWPFDocument(pfs);
            return document.getText().toString(); // 文本内容
        } catch (Exception e){
            e.printStackTrace();
        }
        return "请检查文件是否损坏；可删除非图表等元素重试";
    }

}
