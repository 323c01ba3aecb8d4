/*
 * Converts strings to and from Base64 over their UTF-8 bytes, and swaps six symbols for letters
 * and back. The static methods keep no shared state.
 */
package com.belbelor.belbelor.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Apa {
    public static String encodeBase64(String input){
        // This stays empty only if the UTF-8 lookup throws. Base64.DEFAULT wraps lines, so the
        // output ends with a line terminator.
        String encoded ="";
        try {
            encoded = Base64.encodeToString(input.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public static String decodeBase64(String input){
        String decoded = "";
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
            // catches it.
            decoded = new String(Base64.decode(input, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    // Swaps the symbols ' @ ^ # ! % for the letters z Z H O i e
    public static String escapeSymbols(String input){
        return input.replaceAll("\'","z")
                    .replaceAll("\\@","Z")
                    .replaceAll("\\^","H")
                    .replaceAll("\\#","O")
                    .replaceAll("\\!","i")
                    .replaceAll("\\%","e");
    }

    // Swaps the letters z Z H O i e back for the symbols ' @ ^ # ! %
    public static String unescapeSymbols(String input){
        // Every listed letter becomes a symbol, including letters that were already in the text
        // before escaping. So escaping and then unescaping returns the input only when it held
        // none of z Z H O i e.
        return input.replaceAll("z","\'")
                .replaceAll("Z","\\@")
                .replaceAll("H","\\^")
                .replaceAll("O","\\#")
                .replaceAll("i","\\!")
                .replaceAll("e","\\%");
    }
}
