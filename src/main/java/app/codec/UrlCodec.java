/*
 * Static URL text helpers: percent-encoding through a shared UriEscaper, strict UTF-8 decoding of
 * byte buffers, and UTF-8 form decoding of strings.
 */
package app.codec;

import app.common.CodecException;
import app.escaping.StringEscaper;
import app.escaping.UriEscaper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public abstract class UrlCodec {
    private static final String SAFE_CHARS = "-_.!~*'()@:$&,;=[]/";
    private static final CharsetDecoder DECODER = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT);
    private static final StringEscaper ESCAPER = new UriEscaper("-_.!~*'()@:$&,;=[]/", false);

    public static String encode(String text) {
        return ESCAPER.escape(text);
    }

    public static String decodeUtf8(ByteBuffer buffer) throws CharacterCodingException {
        // A fresh decoder is built on each call with the template's error actions, because a
        // CharsetDecoder keeps state between calls. Malformed bytes throw instead of being
        // replaced, and decoding consumes the buffer's remaining bytes.
        CharsetDecoder decoder = DECODER.charset().newDecoder()
                .onMalformedInput(DECODER.malformedInputAction())
                .onUnmappableCharacter(DECODER.unmappableCharacterAction());
        return decoder.decode(buffer).toString();
    }

    public static String urlDecode(String text) {
        try {
            // Turns '+' into a space and %XX escapes into UTF-8 bytes. A malformed escape throws
            // IllegalArgumentException, which passes through uncaught.
            String decoded = URLDecoder.decode(text, "UTF-8");
            return decoded;
        } catch (UnsupportedEncodingException e) {
            throw new CodecException(e);
        }
    }
}
