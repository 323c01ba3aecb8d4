package com.belbelor.belbelor.ford;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for cleaning adapter replies and formatting trouble codes.
 */
public class FordUtils {

    /**
     * Returns the data of each frame of a non-CAN reply that starts with the reply byte head,
     * without that byte. The adapter puts each frame on its own line, so frames are taken line by
     * line and a code that holds the same byte is not cut.
     */
    public static List<String> splitFrames(String rawData, String head) {
        List<String> frames = new ArrayList<>();
        for (String line : rawData.split("\r")) {
            line = cleanResponse(line, 1);
            if (line.startsWith(head)) {
                frames.add(line.substring(head.length()));
            }
        }
        return frames;
    }

    /**
     * Strips whitespace, adapter echoes and frame markers from a raw adapter response;
     * the type selects which set of tokens is removed.
     */
    public static String cleanResponse(String rawData, final int type) {
        String cleanResult = rawData;

        // Types 1 to 3 throw NullPointerException on null input. Any other type returns the input
        // unchanged, even null.
        switch (type) {
            case 1:
                cleanResult = cleanResult.replaceAll("[\t\n]", "");
                cleanResult = cleanResult.replaceAll("[\r\n]", "");
                // Spaces are removed first, so a reply of "NO DATA" is matched as "NODATA". A
                // reply made only of removed tokens becomes "".
                cleanResult = cleanResult.replace(" ", "").replace("OK", "").replace(">", "").replace("0:", "").replace("1:", "").replace("2:", "").replace("3:", "").replace("4:", "").replace("5:", "").replace("6:", "").replace("7:", "").replace("8:", "").replace("9:", "").replace("A:", "").replace("B:", "").replace("C:", "").replace("D:", "").replace("E:", "").replace("F:", "").replace("SEARCHING...", "").replace("NODATA", "").replace("<DATAERROR", "").trim();
                break;
            case 2:
                cleanResult = cleanResult.replaceAll("[\t\n]", "");
                cleanResult = cleanResult.replaceAll("[\r\n]", "");
                // Unlike type 1, this strips the echoed "ATRV" and does not trim.
                cleanResult = cleanResult.replace(" ", "").replace("OK", "").replace(">", "").replace(" ", "").replace("ATRV", "");
                break;
            case 3:
                cleanResult = cleanResult.replaceAll("[\t\n]", "");
                cleanResult = cleanResult.replaceAll("[\r\n]", "");
                cleanResult = cleanResult.replace(" ", "").replace("0:", "").replace("1:", "").replace("2:", "").replace("3:", "").replace("4:", "").replace("5:", "").replace("490202", "").replace("490203", "").replace("490204", "").replace("490205", "").replace("490402", "").replace("490403", "").replace("490404", "").replace("490405", "").replace("490406", "").replace("490407", "").replace("490408", "").replace("490409", "").replace("490602", "").replace("490603", "").replace("490604", "").replace("490605", "").replace("490606", "").replace("490607", "").replace("490608", "").replace("490609", "").replace("490802", "").replace("490803", "").replace("490804", "").replace("490805", "").replace("490806", "").replace("490807", "").replace("490808", "").replace("490809", "").replace("SEARCHING...", "").trim();
                break;
            default:
                break;
        }
        return cleanResult;
    }

    /**
     * Turns four hex digits into a letter code. "0301" gives "P0301", "4A12" gives "C0A12" and
     * "C123" gives "U0123". "0000" means no code and returns null.
     */
    public static String getCode(String result) {
        if("0000".equals(result)) {
            return null;
        }

        // Input must be non-null and at least one character long, or this throws.
        String p2 = result.substring(1);

        Pattern pHex = Pattern.compile("[a-fA-F0-9]*");
        Matcher mHex = pHex.matcher(p2);
        if(!mHex.matches()) {
            return null;
        }

        // Only the characters after the first are hex-checked. A non-hex first character makes
        // parseInt throw NumberFormatException.
        int i = Integer.parseInt(result.substring(0, 1), 16);

        // The first hex digit selects the system letter (P/C/B/U) and its leading digit
        String firstCode;
        if ( i < 4) {
            firstCode = "P";
        } else if ( i < 8) {
            i -= 4;
            firstCode = "C";
        } else if ( i < 12) {
            i -= 8;
            firstCode = "B";
        } else if ( i < 16) {
            i -= 12;
            firstCode = "U";
        } else {
            return null;
        }
        return firstCode + i + p2;
    }
}
