/*
 * HTTP response header whose status line is HTTP/1.0 500 Internal Server Error until parsed. The
 * byte-array constructor passes the text from readHeaderBlock to parseStatusLine, which splits it
 * into protocol, numeric code and reason. I/O errors and malformed lines both become
 * ErrorWithKind. writeStartLine writes the three fields with single spaces and a CRLF.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import prirono.util.InputStreamWrapper;
import prirono.util.TextAppender;

public final class HttpResponseHeader extends HttpHeader {
  private String protocol = "HTTP/1.0";
  private int statusCode = 500;
  private String reason = "Internal Server Error";

  @Override
  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusLine() {
    return statusCode + " " + reason;
  }

  @Override
  protected void writeStartLine(TextAppender appender) {
    appender.appendText(protocol).appendChar(' ').appendInt(statusCode).appendChar(
        ' ').appendText(reason).appendText("\r\n");
  }

  /**
   * Example: "HTTP/1.1 200 OK" gives protocol "HTTP/1.1", s "200 OK", code 200 and reason "OK".
   */
  private void parseStatusLine(String line) throws ErrorWithKind {
    int delim = line.indexOf(' ');
    if (delim < 0) {
      throw new ErrorWithKind(
          "The first http line is not valid: odd protocol: " + line);
    }
    protocol = line.substring(0, delim).trim();
    String s = line.substring(delim).trim();
    delim = s.indexOf(' ');
    if (delim < 0) {
      // With no reason, the line is accepted only if it is the protocol, one space and three
      // digits, such as "HTTP/1.1 404" (8+1+3 = 12 characters). It is then logged and the whole
      // rest is parsed as the code.
      if (line.trim().length() != protocol.length() + 1 + 3) {
        throw new ErrorWithKind(
            "The first http line is not valid: Missing message in: " + line);
      }
      Log
          .recordWithLevel(
              "Missing space before message in response http line: " + line,
              15, "HttpResponse");
      delim = s.length();
    }
    String code = s.substring(0, delim).trim();
    try {
      statusCode = Integer.parseInt(code);
    } catch (NumberFormatException e) {
      throw new ErrorWithKind(
          "The first Http line is not valid: parse error at code number: "
              + line);
    }
    // When delim equals s.length the reason is empty, so a standard message for the code is used
    // instead.
    reason = s.substring(delim).trim();
    if (reason.length() == 0) {
      reason = HttpCodes.getMessage(statusCode);
    }
  }

  public HttpResponseHeader(byte[] buf) throws ErrorWithKind {
    try {
      parseStatusLine(readHeaderBlock(InputStreamWrapper.wrap(
          new ByteArrayInputStream(buf))));
    } catch (IOException e) {
      throw new ErrorWithKind(
          "Not a correct HttpResponseHeader: " + e.getMessage());
    }
  }
}
