/*
 * Holds text in one StringBuilder buffer that can be filled from a file or from strings, written
 * to a file, and read by TextListObject through copyContent. Reading a file replaces the buffer,
 * while takeFromVariable appends, so the order of calls decides the final content. Both reading
 * and writing use the platform default charset, since no charset is passed to the reader or the
 * writer.
 */
package com.dorvaro.players.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.FileUtils;

//**************************************************************************************************************
// TextHolder
//**************************************************************************************************************
public class TextHolder {

    /**
     * The single buffer that every method reads or changes; it is never replaced, only cleared or
     * appended to.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void takeFromFile(File receivedFile) throws Exception {
        // Clears the buffer first, so reading a file replaces earlier content instead of adding to
        // it.
        stringBuilder.setLength(0);
        FileInputStream fileIn = new FileInputStream(receivedFile);
        InputStreamReader inputReader = new InputStreamReader(fileIn);

        char[] inputBuffer = new char[1024];
        String readDataInput;
        int charsRead;
        try {
            // read returns -1 at end of stream, and only the first charsRead chars of the buffer
            // are new; for example, a 2500-char file may arrive as chunks of 1024, 1024 and 452.
            while ((charsRead = inputReader.read(inputBuffer)) != -1) {
                readDataInput = String.copyValueOf(inputBuffer, 0, charsRead);
                stringBuilder.append(readDataInput);
            }
        } finally {
            fileIn.close();
            inputReader.close();
        }
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void eraseAll() {
        stringBuilder.setLength(0);
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void takeFromVariable(String someString) {
        // Appends without clearing, so calling this twice with "a" and "b" leaves "ab".
        stringBuilder.append(someString);
    }
    public void takeFromVariable(StringBuilder someString) {
        stringBuilder.append(someString.toString());
    }

//##########################################################################################################################
    public void writeToFile(File receiverFile) throws Exception {
        // Any existing file is deleted and then created again before the buffer is written into
        // it.
        if (receiverFile.exists()) {
            FileUtils.forceDelete(receiverFile);
        }
        receiverFile.createNewFile();

        FileOutputStream fileOut = new FileOutputStream(receiverFile);
        OutputStreamWriter outPutWriter = new OutputStreamWriter(fileOut);
        try {
            outPutWriter.write(stringBuilder.toString());
            outPutWriter.flush();
        } finally {
            outPutWriter.close();
        }
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    protected String copyContent(TextListObject callerObject) {
        // The argument only gates the result: a non-null TextListObject gets the buffer text, and
        // null gets null.
        if (callerObject != null) {
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public int size() {
        // Counts chars in the buffer, not lines.
        return stringBuilder.length();
    }
}
