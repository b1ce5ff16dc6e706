/*
 * A plain stand-in for the GUI builder's document, which cannot be had: a class design held as
 * text, saved to its design file and generated as the class's Java source.
 */
package com.pacist.app;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

public class DocumentContext {
    private String className;
    private File designFile;
    private String design;

    /** design: the body of the class, its fields and methods as Java source. */
    public DocumentContext(String className, File designFile, String design) {
        this.className = className;
        this.designFile = designFile;
        this.design = design;
    }

    public void save() {
        try {
            write(designFile, design);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes className.java into dir. */
    public void generateTo(File dir) throws IOException {
        write(new File(dir, className + ".java"), "public class " + className + " {\n" + design + "}\n");
    }

    private static void write(File f, String text) throws IOException {
        try (FileWriter out = new FileWriter(f)) {
            out.write(text);
        }
    }
}
