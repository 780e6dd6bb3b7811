/*
 * Walks the RFC 2253 string form of an X.500 principal with a shared cursor, pos, over the chars
 * array. readKeyword reads an attribute type up to its '=' and records its bounds in keyStart and
 * keyEnd, leaving pos at the value. readEscapedChar decodes one backslash escape, using
 * parseHexPair for hex bytes and joining UTF-8 multi-byte sequences into one char. Malformed input
 * throws IllegalStateException quoting the whole name.
 */
package app.ssl;

import javax.security.auth.x500.X500Principal;

public final class DistinguishedNameParser {
    public final String name;
    public final int length;
    public char[] chars;
    public int pos;
    public int saveStart;
    public int keyStart;
    public int keyEnd;

    public DistinguishedNameParser(X500Principal principal) {
        // The principal's RFC 2253 form is kept so each error message can quote the full name.
        this.name = principal.getName("RFC2253");
        this.length = this.name.length();
    }

    // 解析一个16进制字节
    public final int parseHexPair(int index) {
        int offset = index + 1;
        if (offset >= length) {
            throw new IllegalStateException("Malformed DN: " + name);
        }
        int result;
        int currentByte = chars[index];
        if (currentByte >= '0' && currentByte <= '9') {
            result = currentByte - '0';
        } else if (currentByte >= 'a' && currentByte <= 'f') {
            // 'W' is 'a' minus 10, so 'a' maps to 10 and 'f' to 15; '7' plays the same role for
            // uppercase.
            result = currentByte - 'W';
        } else if (currentByte >= 'A' && currentByte <= 'F') {
            result = currentByte - '7';
        } else {
            throw new IllegalStateException("Malformed DN: " + name);
        }
        // The first digit becomes the high nibble, e.g. "4f" gives 4 << 4 = 64, plus 15 = 79.
        result <<= 4;
        currentByte = chars[offset];
        if (currentByte >= '0' && currentByte <= '9') {
            result += currentByte - '0';
        } else if (currentByte >= 'a' && currentByte <= 'f') {
            result += currentByte - 'W';
        } else if (currentByte >= 'A' && currentByte <= 'F') {
            result += currentByte - '7';
        } else {
            throw new IllegalStateException("Malformed DN: " + name);
        }
        return result;
    }

    // 返回转义序列的字符
    public final char readEscapedChar() {
        ++pos;
        if (pos == length) {
            throw new IllegalStateException("Unexpected end of DN: " + name);
        }
        char result;
        int pair;
        switch (chars[pos]) {
        case ' ':
        case '%':
        case '\\':
        case '_':
        case '"':
        case '#':
        case '*':
        case '+':
        case ',':
        case ';':
        case '<':
        case '=':
        case '>':
            return chars[pos];
        default:
            // 读入一个以两位十六进制表示的字节
            pair = parseHexPair(pos);
            // pos now rests on the second hex digit, the last character consumed.
            ++pos;
            if (pair < 128) {
                return (char) pair;
            }
            // 处理多字节序列
            if (pair < 192 || pair > 247) {
                // 不合法
                return '?';
            }
            // The lead byte's range picks one, two or three continuation bytes and masks off its
            // marker bits.
            int nbytes = 0; // 后续字节数
            if (pair <= 223) {
                nbytes = 1;
                pair &= 0x1f;
            } else if (pair <= 239) {
                nbytes = 2;
                pair &= 0x0f;
            } else {
                nbytes = 3;
                pair &= 0x07;
            }
            // 读入后续字节
            for (int i = 0; i < nbytes; ++i) {
                ++pos;
                // Each continuation byte must be written as its own backslash escape.
                if (pos == length || chars[pos] != '\\') {
                    // 不合法
                    return '?';
                }
                ++pos;
                // 后续字节必须以高阶位为"10"
                int second = parseHexPair(pos);
                ++pos;
                if ((second & 0xc0) != 0x80) {
                    // 不合法
                    return '?';
                }
                // Example: \C3\A9 gives lead 195 masked to 3, then (3 << 6) + (0xA9 & 0x3f = 41) =
                // 233, the char é.
                pair = (pair << 6) + (second & 0x3f);
            }
            return (char) pair;
        }
    }

    // 读入关键字，'='符号不会保存在返回的字符串中
    public final String readKeyword() {
        while (pos < length && chars[pos] == ' ') { // skip leading spaces
            ++pos;
        }
        // Only spaces remained, so there is no further keyword and null is returned.
        if (pos == length) {
            return null;
        }

        keyStart = pos;
        ++pos;
        while (pos < length && chars[pos] != '='
                && chars[pos] != ' ') {
            ++pos;
        }
        if (pos >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + name);
        }
        // keyEnd marks one past the keyword's last character, before any spaces or '='.
        keyEnd = pos;

        // Spaces between the keyword and '=' are skipped, but anything else there throws.
        if (chars[pos] == ' ') {
            while (pos < length && chars[pos] != '='
                    && chars[pos] == ' ') {
                ++pos;
            }
            if (chars[pos] != '=' || pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + name);
            }
        }

        ++pos; // 去除 '='
        // Spaces after '=' are skipped so pos lands on the value's first character.
        while (pos < length && chars[pos] == ' ') {
            ++pos;
        }
        // 去掉关键字的 "OID." 前缀
        if ((keyEnd - keyStart > 4) && (chars[keyStart + 3] == '.')
                && (chars[keyStart] == 'O' || chars[keyStart] == 'o')
                && (chars[keyStart + 1] == 'I' || chars[keyStart + 1] == 'i')
                && (chars[keyStart + 2] == 'D' || chars[keyStart + 2] == 'd')) {
            // Example: "oid.1.2" has length 7 > 4 and a dot at offset 3, so keyStart moves past
            // the prefix and "1.2" is returned.
            keyStart += 4;
        }

        return new String(chars, keyStart, keyEnd - keyStart);
    }
}
