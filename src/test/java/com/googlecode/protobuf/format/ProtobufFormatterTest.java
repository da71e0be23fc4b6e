/*
 * Checks that a ProtobufFormatter subclass supplying only the three stream-based methods also gets
 * working string printing and default-charset merging, since printToString and the two-argument
 * merge are called here but not defined in the subclass. The test formatter hands every call to
 * protobuf's TextFormat with the charset it is given. The test sets UTF-16 as the default charset,
 * prints a Struct to a string and compares it with TextFormat's own output. It then encodes that
 * text in UTF-16 and merges it back, expecting an equal message. An unknown field set goes through
 * the same string printer.
 */
package com.googlecode.protobuf.format;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;
import com.google.protobuf.Struct;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ProtobufFormatterTest {

    /** A caller's formatter: protobuf's text format, written and read in the charset given. */
    private static class TextFormatter extends ProtobufFormatter {
        @Override
        public void merge(InputStream stream, Charset cs, ExtensionRegistry registry, Message.Builder builder) throws IOException {
            // The reader decodes the bytes with the given charset before TextFormat parses them;
            // the registry lets extension fields in the text be resolved.
            TextFormat.merge(new InputStreamReader(stream, cs), registry, builder);
        }

        @Override
        public void print(Message message, OutputStream output, Charset cs) throws IOException {
            // The writer wraps the caller's stream and is not closed, so the stream stays open for
            // the caller.
            Writer writer = new OutputStreamWriter(output, cs);
            TextFormat.printer().print(message, writer);
            // OutputStreamWriter buffers encoded characters, so without this flush part or all of
            // the text could stay in the writer and never reach the stream.
            writer.flush();
        }

        @Override
        public void print(UnknownFieldSet fields, OutputStream output, Charset cs) throws IOException {
            Writer writer = new OutputStreamWriter(output, cs);
            TextFormat.printer().print(fields, writer);
            writer.flush();
        }
    }

    @Test
    public void printToStringAndMergeRoundTripInTheFormattersCharset() throws IOException {
        Struct message = Struct.newBuilder()
                .putFields("title", Value.newBuilder().setStringValue("share").build())
                .putFields("level", Value.newBuilder().setNumberValue(12).build())
                .build();
        TextFormatter formatter = new TextFormatter();
        // With a two-byte charset the round trip only succeeds if both the string printer and the
        // stream merge apply this default rather than some other charset.
        formatter.setDefaultCharset(StandardCharsets.UTF_16);

        String text = formatter.printToString(message);
        assertEquals(TextFormat.printer().printToString(message), text);

        Struct.Builder builder = Struct.newBuilder();
        // The bytes are encoded with the same charset set as the default, which the two-argument
        // merge is expected to use when decoding.
        formatter.merge(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_16)), builder);
        assertEquals(message, builder.build());

        UnknownFieldSet fields = UnknownFieldSet.newBuilder()
                .addField(7, UnknownFieldSet.Field.newBuilder().addVarint(12).build()).build();
        assertEquals(TextFormat.printer().printToString(fields), formatter.printToString(fields));
    }
}
