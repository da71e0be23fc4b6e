package com.googlecode.protobuf.format;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Specific formatter used to define the requirements of the concrete formats. It provides both
 * print and merge/parse methods that can take an inputstream and parse/merge the information.
 */
public abstract class ProtobufFormatter {
  /**
   * The charset used by every overload that does not take one. It starts as the JVM default and
   * can be replaced per formatter instance.
   */
  private Charset defaultCharset = Charset.defaultCharset();
  
  public void setDefaultCharset(Charset cs) {
    // Affects only later calls. A merge or print already running keeps the charset it was handed.
    this.defaultCharset = cs;
  }

  public Charset getDefaultCharset() {
    return defaultCharset;
  }
  
  /**
   * Parses a protocol message from an input stream and merges the contents
   * into a {@code Builder} object using an empty extension registry.
   *
   * @param stream stream with protobuf data
   * @param cs character set to interpret input with
   * @param builder to be resolved with msg data
   */
  public void merge(InputStream stream, Charset cs, Message.Builder builder) throws IOException {
    // Delegates with an empty registry, so extensions present in the input are not resolved
    // against any registered extension types.
    merge(stream, cs, ExtensionRegistry.getEmptyRegistry(), builder);
  }

  /**
   * Parses a protocol message from an input stream and merges the contents
   * into a {@code Builder} object using an empty extension registry and the default charset.
   *
   * @param stream stream with protobuf data
   * @param builder to be resolved with msg data
   */
  public void merge(InputStream stream, Message.Builder builder) throws IOException {
    // Uses both defaults together: the instance charset and an empty extension registry.
    merge(stream, this.defaultCharset, ExtensionRegistry.getEmptyRegistry(), builder);
  }
  
  /**
   * Parses a protocol message from an input stream and merges the contents
   * into a {@code Builder} object using the given extension registry and the default charset.
   *
   * @param stream stream with protobuf data
   * @param registry to resolve extensions against in data
   * @param builder to be resolved with msg data
   */
  public void merge(InputStream stream, ExtensionRegistry registry, Message.Builder builder) throws IOException {
    merge(stream, this.defaultCharset, registry, builder);
  }
  
  /**
   * The one merge overload subclasses must implement. Every other merge variant funnels here after
   * filling in defaults.
   */
  public abstract void merge(InputStream stream, Charset cs, ExtensionRegistry registry, Message.Builder builder) throws IOException;
  /**
   * Subclasses implement both print forms. The two-argument overloads below only supply the
   * instance charset.
   */
  public abstract void print(Message message, OutputStream output, Charset cs) throws IOException;
  public abstract void print(UnknownFieldSet fields, OutputStream output, Charset cs) throws IOException;
  
  public void print(Message message, OutputStream output) throws IOException {
    this.print(message, output, this.defaultCharset);
  }
  
  public void print(UnknownFieldSet fields, OutputStream output) throws IOException {
    this.print(fields, output, this.defaultCharset);
  }
  
  /**
   * Prints into an in-memory buffer, so any IOException can only come from the subclass print. It
   * is rethrown unchecked so callers need no throws clause.
   */
  public String printToString(Message message) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      print(message, out, this.defaultCharset);
      out.flush();
      return out.toString(this.defaultCharset.name());
    } catch (IOException e) { throw new RuntimeException(
      "Writing to a StringBuilder threw an IOException (should never happen).", e); }
  }

  /**
   * Same buffering as the message form, applied to an unknown field set.
   */
  public String printToString(UnknownFieldSet fields) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      print(fields, out, this.defaultCharset);
      out.flush();
      return out.toString(this.defaultCharset.name());
    } catch (IOException e) { throw new RuntimeException(
    "Writing to a StringBuilder threw an IOException (should never happen).", e); }
  }
  
  /**
   * Indicates that input data was not in a recognized format.
   */
  public static class ParseException extends IOException {
    private static final long serialVersionUID = 1L;
    
    /**
     * Extends IOException so it travels through the merge signatures without widening them.
     * Callers catching IOException also catch it.
     */
    public ParseException(final String message) {
      super(message);
    }
  }
}
