/*
 * Stand-in for the translation service the app calls (GET /translate_a/single): translates English
 * word by word from the small list in stubs/host/server/words.txt, leaving unknown words as they
 * are, and answers in the service's form [[["translated","original",null,null,1]],null,"<sl>"].
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Translator {

    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    /** Target language -> (lower-case English word -> translation). */
    private final Map<String, Map<String, String>> mWords = new HashMap<>();

    Translator(File wordsFile) throws IOException {
        List<String[]> rows = VendorServer.readRows(wordsFile);
        String[] languages = rows.get(0);
        for (int column = 1; column < languages.length; column++) {
            Map<String, String> words = new HashMap<>();
            for (String[] row : rows.subList(1, rows.size())) {
                words.put(row[0].toLowerCase(Locale.ROOT), row[column]);
            }
            mWords.put(languages[column].toLowerCase(Locale.ROOT), words);
        }
    }

    List<Object> translate(String source, String target, String text) {
        text = text == null ? "" : text;
        // Unlike the real service, which detects the source language when sl is "auto", this stub
        // always takes such text (or a missing sl) as English: its words are looked up in the
        // English list and the reply names "en".
        source = source == null || "auto".equals(source) ? "en" : source;
        Map<String, String> words = "en".equalsIgnoreCase(source) && target != null
                ? mWords.get(target.toLowerCase(Locale.ROOT)) : null;
        StringBuffer translated = new StringBuffer();
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            String word = matcher.group();
            String replacement = words == null ? null : words.get(word.toLowerCase(Locale.ROOT));
            if (replacement == null) {
                replacement = word;
            } else if (Character.isUpperCase(word.charAt(0))) {
                replacement = replacement.substring(0, 1).toUpperCase(Locale.ROOT) + replacement.substring(1);
            }
            matcher.appendReplacement(translated, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(translated);

        List<Object> sentences = new ArrayList<>();
        sentences.add(Arrays.<Object>asList(translated.toString(), text, null, null, 1));
        return Arrays.<Object>asList(sentences, null, source);
    }
}
