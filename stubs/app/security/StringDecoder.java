// Stand-in for the app's hidden-address decoder. It decodes nothing: it returns the content
// server's base address from the "content.server" system property (e.g. "http://127.0.0.1:PORT/"),
// and with none set its input unchanged.
package app.security;

public class StringDecoder {
    public static String decode(String s) {
        String base = System.getProperty("content.server");
        return base != null ? base : s;
    }
}
