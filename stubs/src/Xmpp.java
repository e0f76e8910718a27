// Part of the EIM backend stand-in (stands in for the message server's Openfire side): keeps prosody's accounts in step and pushes notify messages to the app's XMPP sessions.
import java.io.*;
import java.net.Socket;
import java.nio.file.*;
import java.util.Base64;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Xmpp {
  static String host, dataDir, sysPwd;
  static final String SYS = "eim-standin";
  static final ExecutorService out = Executors.newSingleThreadExecutor();
  static Socket sock;
  static Writer w;

  static void init(String xmppHost, String prosodyData) throws IOException {
    host = xmppHost;
    dataDir = prosodyData;
    sysPwd = EimStandIn.hex(12);
    account(SYS, sysPwd);
  }

  /** Writes the account as prosody's internal_plain auth stores it: data/<host>/accounts/<user>.dat. */
  static void account(String user, String pwd) throws IOException {
    Path f = Path.of(dataDir, enc(host), "accounts", enc(user) + ".dat");
    Files.createDirectories(f.getParent());
    String lua = pwd.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    Files.writeString(f, "return {\n\t[\"password\"] = \"" + lua + "\";\n};\n");
  }

  /** prosody's datamanager file-name encoding: every non-alphanumeric byte as %xx. */
  static String enc(String s) {
    StringBuilder b = new StringBuilder();
    for (byte c : s.getBytes(UTF_8)) {
      if (Character.isLetterOrDigit(c) && c > 0) b.append((char) c);
      else b.append(String.format("%%%02x", c & 0xff));
    }
    return b.toString();
  }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;"); }

  /** Sends a chat message with this body to every online session of the user (offline sessions get nothing). */
  static void push(String user, String body) {
    out.submit(() -> {
      for (int attempt = 0; attempt < 2; attempt++) {
        try {
          if (w == null) connect();
          w.write("<message to='" + esc(user) + "@" + host + "' type='chat' id='" + EimStandIn.hex(6) + "'><body>" + esc(body) + "</body></message>");
          w.flush();
          System.out.println("XMPP push " + user + " " + body);
          return;
        } catch (IOException e) {
          System.out.println("XMPP push failed (" + e + "), reconnecting");
          close();
        }
      }
    });
  }

  static synchronized void close() {
    try { if (sock != null) sock.close(); } catch (IOException ignored) { }
    sock = null;
    w = null;
  }

  static void connect() throws IOException {
    sock = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("eim.xmpp.port", "5222")));
    sock.setSoTimeout(10000);
    InputStream in = sock.getInputStream();
    w = new OutputStreamWriter(sock.getOutputStream(), UTF_8);
    open(in);
    send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
        + Base64.getEncoder().encodeToString(("\0" + SYS + "\0" + sysPwd).getBytes(UTF_8)) + "</auth>");
    if (!read(in, "<success", "<failure").startsWith("<success")) throw new IOException("XMPP auth refused");
    open(in);
    send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>standin</resource></bind></iq>");
    read(in, "</iq>");
    sock.setSoTimeout(0);
    Socket mine = sock;
    Thread drain = new Thread(() -> { // reads and drops what the server sends (errors for offline receivers); a closed stream drops the connection
      try { in.transferTo(OutputStream.nullOutputStream()); } catch (IOException ignored) { }
      synchronized (Xmpp.class) { if (sock == mine) close(); }
    });
    drain.setDaemon(true);
    drain.start();
  }

  static void open(InputStream in) throws IOException {
    send("<?xml version='1.0'?><stream:stream to='" + host + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
    read(in, "</stream:features>", "<stream:features/>");
  }

  static void send(String s) throws IOException {
    w.write(s);
    w.flush();
  }

  /** Reads until one of the marks arrives; returns the text from that mark on. */
  static String read(InputStream in, String... marks) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    while (true) {
      int c = in.read();
      if (c < 0) throw new EOFException("XMPP stream closed: " + b.toString(UTF_8));
      b.write(c);
      String s = b.toString(UTF_8);
      for (String m : marks) if (s.contains(m)) return s.substring(s.indexOf(m));
      if (s.contains("</stream:stream>") || s.contains("<stream:error")) throw new IOException("XMPP error: " + s);
    }
  }
}
